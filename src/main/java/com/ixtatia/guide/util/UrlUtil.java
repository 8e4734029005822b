package com.ixtatia.guide.util;

import java.util.Locale;

public final class UrlUtil {

    private UrlUtil() {
    }

    /**
     * True for a complete web address (http or https), which needs no base URL. Example:
     * "https://host/a.png" is public, "img/a.png" is not.
     */
    public static boolean isPublicUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.trim().toLowerCase(Locale.US);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }
}
