package com.ixtatia.guide;

import com.ixtatia.guide.util.FlavorConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * App-wide constants.
 */
public final class Const {

    /**
     * ISO 8601 time stamps in UTC, e.g. "2024-01-31T23:59:59Z". Used on the main thread only
     * (SimpleDateFormat is not thread safe).
     */
    public static final SimpleDateFormat TIMESTAMP_FORMAT_ISO_8601 = createIso8601Format();

    public static final Date BEGINNING_OF_TIME = new Date(0);

    public static final String BEGINNING_OF_TIME_ISO_8601 = TIMESTAMP_FORMAT_ISO_8601.format(BEGINNING_OF_TIME);

    public static final int WEBVIEW_TRANSPARENT_COLOR = FlavorConfig.WEBVIEW_TRANSPARENT_COLOR;

    private Const() {
    }

    private static SimpleDateFormat createIso8601Format() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }
}
