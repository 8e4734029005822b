/*
 * Lets the image's height be tied to its measured width by a ratio that can be changed at runtime.
 */
package com.ixtatia.guide.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view whose height follows its width: height = width * ratio. A ratio of 0 (the
 * default) measures as a plain image view.
 */
public class AspectRatioImageView extends AppCompatImageView {

    private float mHeightAspectRatio;

    public AspectRatioImageView(Context context) {
        super(context);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHeightAspectRatio(float heightAspectRatio) {
        // Setting the same ratio again triggers no new layout pass.
        if (mHeightAspectRatio != heightAspectRatio) {
            mHeightAspectRatio = heightAspectRatio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The normal measurement runs first, so the width still follows the parent's limits and
        // the image. Only the height is replaced, and the height spec is ignored. For example,
        // width 300 with ratio 0.75 gives a height of 225.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Zero and negative ratios keep the normal measurement.
        if (mHeightAspectRatio > 0) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, Math.round(width * mHeightAspectRatio));
        }
    }
}
