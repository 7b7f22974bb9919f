package com.jirbo.adcolony;

/**
 * Stand-in for the AdColony ad service's video ad, which cannot be had here: no ad is ever
 * available in any zone, so show() plays nothing and no listener is called.
 */
public class AdColonyVideoAd {

	public AdColonyVideoAd(String zoneId) {
	}

	public AdColonyVideoAd withListener(AdColonyAdListener listener) {
		return this;
	}

	public void show() {
	}
}
