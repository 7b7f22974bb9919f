package Helpers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.util.TypedValue;
import android.view.WindowManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers shared by the screens: logging, date display and screen measures.
 */
public final class HelpingFunctions {

	public static void ErrorLog(String tag, String message) {
		Log.e(tag, message);
	}

	/**
	 * Turns a service date ("yyyy-MM-dd'T'HH:mm:ssZ", or only its first ten characters) into a
	 * display date. Null gives "", and text that is no such date comes back unchanged.
	 */
	public static String DateFormatter(String date) {
		if (date == null) {
			return "";
		}
		for (String pattern : new String[] { "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd" }) {
			try {
				Date parsed = new SimpleDateFormat(pattern, Locale.US).parse(date);
				return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(parsed);
			} catch (ParseException e) {
				// try the next pattern
			}
		}
		return date;
	}

	public static Point ScreenSize(WindowManager windowManager) {
		Point size = new Point();
		windowManager.getDefaultDisplay().getSize(size);
		return size;
	}

	// Height of the theme's action bar in pixels, 0 when the theme has none
	public static int ActionBarSize(Activity activity) {
		TypedValue tv = new TypedValue();
		if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			return TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources().getDisplayMetrics());
		}
		return 0;
	}

	public static int getStatusBarHeight(Context context) {
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
	}
}
