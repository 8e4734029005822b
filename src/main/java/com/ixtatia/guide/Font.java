/*
 * Maps each screen area, such as search, tab strip, title, bookmarks dialog and the breadcrumb
 * header and its dropdown, to one of two bundled font asset file names, returned as plain strings.
 */
package com.ixtatia.guide;

public abstract class Font {

    /**
     * The title and the breadcrumb header use this first file; every other area uses the second
     * one.
     */
    private static final String DaimlerCACRegular = "DaimlerCAC-Regular.ttf";
    private static final String DaimlerCSRegular = "DaimlerCS-Regular.ttf";

    public static String getSearchFont() {
        return DaimlerCSRegular;
    }

    public static String getTabStripFont() {
        return DaimlerCSRegular;
    }

    public static String getTitleFont() {
        return DaimlerCACRegular;
    }

    public static String getBookmarksDialogFont() {
        return DaimlerCSRegular;
    }

    public static String getBreadcrumbsAdapterDropdownFont() {
        return DaimlerCSRegular;
    }

    public static String getBreadcrumbsAdapterFont() {
        return DaimlerCACRegular;
    }
}
