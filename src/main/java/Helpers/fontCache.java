package Helpers;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

/**
 * Typefaces from the assets, each loaded once per path.
 */
public class fontCache {

	private static Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

	public static Typeface get(String assetPath, Context context) {
		Typeface typeface = cache.get(assetPath);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
			cache.put(assetPath, typeface);
		}
		return typeface;
	}
}
