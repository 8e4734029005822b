/*
 * A Button with the theme's button style and the right-arrow drawable at its end side, which is
 * the right in left-to-right layouts, drawn at its intrinsic size.
 */
package com.ixtatia.guide.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.ixtatia.guide.R;

/**
 * A button with its text and an arrow at its end.
 */
public class ArrowButton extends AppCompatButton {

    public ArrowButton(Context context) {
        this(context, null);
    }

    public ArrowButton(Context context, AttributeSet attrs) {
        // Passing the button style attribute keeps the AppCompat button look when the view is
        // inflated from XML.
        this(context, attrs, androidx.appcompat.R.attr.buttonStyle);
    }

    public ArrowButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);
    }
}
