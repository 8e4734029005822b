/*
 * Sets one font on the paint both when text is measured and when it is drawn, so line widths and
 * breaks match the glyphs actually rendered.
 */
package com.ixtatia.guide;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import com.ixtatia.guide.util.TextUtil;

/**
 * Draws the spanned text in a font from the app's assets ("fonts/" + fontAsset).
 */
public class TypefaceSpan extends MetricAffectingSpan {

    private final Typeface mTypeface;

    public TypefaceSpan(Context context, String fontAsset) {
        mTypeface = TextUtil.getTypeface(context, fontAsset);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(mTypeface);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(mTypeface);
    }
}
