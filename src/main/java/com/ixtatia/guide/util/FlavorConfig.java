/*
 * Compile-time constants for this build: a background toggle, push settings, a nearly transparent
 * WebView color, an empty text prefix and a bullet divider.
 */
package com.ixtatia.guide.util;

import android.graphics.Color;

public class FlavorConfig {
    public static final boolean USE_BDS_BACKGROUND = true;

    //  Feature Toggle
    public static final boolean HAS_PUSH = false;
    public static final int DEFAULT_PUSH = 2;

    // WebView properties
    public static final int WEBVIEW_TRANSPARENT_COLOR = Color.argb(1, 0, 0, 0);

    public static final String TEXT_PREFIX = "";

    public static final String MY_GUIDES_TEXT_DIVIDER = " \u2022 ";
}
