/*
 * Paints its whole bounds with one rectangle. The paint's gradient shader is rebuilt whenever the
 * bounds change, so the gradient always starts at the top edge.
 */
package com.ixtatia.guide.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * The screens' background: a vertical gradient from the toolbar colour down to the dark
 * background colour over the given height; below it the dark colour continues.
 */
public class BDSBackgroundDrawable extends Drawable {

    private static final int TOP_COLOR = 0xFF1F2A36;
    private static final int BOTTOM_COLOR = 0xFF10161D;

    private final Paint mPaint = new Paint();
    private final int mHeight;

    public BDSBackgroundDrawable(int height) {
        mHeight = height;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Math.max keeps the gradient at least 1 px tall when the height is 0. CLAMP repeats the
        // bottom colour below the gradient's end.
        mPaint.setShader(new LinearGradient(0, bounds.top, 0, bounds.top + Math.max(mHeight, 1),
                TOP_COLOR, BOTTOM_COLOR, Shader.TileMode.CLAMP));
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(getBounds(), mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Both gradient colours have full alpha, so every pixel of the bounds is covered.
        return PixelFormat.OPAQUE;
    }
}
