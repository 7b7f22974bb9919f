package com.jirbo.adcolony;

/**
 * Stand-in for the AdColony ad service's listener, which cannot be had here. The app only hands an
 * activity implementing it to an ad; the stand-in plays no ad, so it never calls back.
 */
public interface AdColonyAdListener {
}
