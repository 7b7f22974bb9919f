/*
 * Stores AdColony app and zone ids plus an activity through setting, and shows a video ad for the
 * zone whenever the availability flag is true.
 */
package Helpers;

import android.app.Activity;

import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyVideoAd;

public class AdColonyHelper {
	public static String APP_ID;
	public static String ZONE_ID;
	public static boolean isAdvAvailable = false;
	static Activity act = new Activity();
	
	public static void setting(String appid, String zoneId, Activity myAct) {
		APP_ID = appid;
		ZONE_ID = zoneId;
		act = myAct;
	}

	public static void showAdv(boolean isAvailable) {
		isAdvAvailable = isAvailable;
		if (isAdvAvailable) {
			AdColonyVideoAd ad = new AdColonyVideoAd(ZONE_ID);
			ad.show();
		}
	}
	public static void showAdv() {
		if (isAdvAvailable) {
			// The activity passed to setting must implement AdColonyAdListener, or this cast
			// throws.
			AdColonyVideoAd ad = new AdColonyVideoAd(ZONE_ID).withListener((AdColonyAdListener) act);
			ad.show();
		}
	}
}
