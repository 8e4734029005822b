package com.ixtatia.guide.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The app's thin horizontal progress bar: indeterminate while the amount of work is unknown (the
 * toolbar's bar), determinate with setProgress when it is known (a download).
 */
public class BDSProgressBar extends ProgressBar {

    public BDSProgressBar(Context context) {
        this(context, null);
    }

    public BDSProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public BDSProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
