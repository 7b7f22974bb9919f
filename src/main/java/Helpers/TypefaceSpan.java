package Helpers;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Span that draws its text with a font from assets/fonts and the given colour.
 */
public class TypefaceSpan extends MetricAffectingSpan {

	private Typeface mTypeface;
	private int mColor;

	public TypefaceSpan(Context context, String fontFile, int color) {
		mTypeface = fontCache.get("fonts/" + fontFile, context);
		mColor = color;
	}

	@Override
	public void updateMeasureState(TextPaint p) {
		p.setTypeface(mTypeface);
		p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
	}

	@Override
	public void updateDrawState(TextPaint tp) {
		updateMeasureState(tp);
		tp.setColor(mColor);
	}
}
