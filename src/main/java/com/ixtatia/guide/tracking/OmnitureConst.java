/*
 * Holds string keys and values for analytics tracking. Top-level entries cover guide types,
 * connection state and defaults. Nested classes group keys by prefix (a., page., app., guide.,
 * search., video.), along with state and action names. Every member is a compile-time constant in
 * abstract classes with no methods, so callers only read fields. Two entries, page.subcategoryN
 * and Action.openExternalApp, are format patterns that must be filled before use.
 */
package com.ixtatia.guide.tracking;

/**
 * Constants for Omniture names.
 */
public abstract class OmnitureConst {

    /**
     * ONLINE_GUIDE and CATEGORY_ONLINE_GUIDE share one value, as do the two offline entries, so a
     * tracked value cannot tell which constant produced it.
     */
    public static final String ONLINE_GUIDE = "web_guide";
    public static final String OFFLINE_GUIDE = "model_guide";
    public static final String CATEGORY_ONLINE_GUIDE = "web_guide";
    public static final String CATEGORY_OFFLINE_GUIDE = "model_guide";
    public static final String CATEGORY_MY_GUIDES = "my_guides";

    public static final String CONNECTION_ONLINE = "online";
    public static final String CONNECTION_OFFLINE = "offline";
    public static final int MAX_STRING_LENGTH = 100;
    public static final String UNINPLEMENTED = "uninplemented";
    public static final String PREVIOUS_STATE_NONE = "app_start";

    //Generic "a" = action attributes
    public abstract static class a {
        public static final String action = "a.action";
        public static final String state = "a.state";
    }

    //State names
    public abstract static class State {
        public static final String myGuides = "overview";
        public static final String SEPARATOR = ":";
    }

    // "page" = page attributes
    public abstract static class page {
        public static final String guideoverview = "page.guideoverview";
        /**
         * Example: String.format(subcategoryN, 3) gives "page.subcategory03", while 123 gives
         * "page.subcategory123", because %02d only pads and never truncates.
         */
        public static final String subcategoryN = "page.subcategory%02d"; // formatted with the subcategory index
        public static final String category = "page.category";
        public static final String previousstate = "page.previousstate";
    }

    // "app" = Application attributes
    public abstract static class app {
        public static final String language = "app.language";
        public static final String connectionstatus = "app.connectionstatus";
    }

    // "guide" = Guide attributes
    public abstract static class guide {
        public static final String modelcode = "guide.modelcode";
        public static final String type = "guide.type";
        public static final String market = "guide.market";
        public static final String version = "guide.version";
        public static final String language = "guide.language";

        // "vehicle" = vehicle attributes
        public abstract static class vehicle {
            /**
             * Nested inside guide, so these keys carry the combined "guide.vehicle." prefix.
             */
            public static final String category = "guide.vehicle.category";
            public static final String year = "guide.vehicle.year";
        }
    }

    // Search
    public abstract static class search {
        public static final String keyword = "search.keyword";
        public static final String time = "search.time";
        public static final String suggestion = "search.suggestion";
    }

    // Video
    public abstract static class video {
        public static final String name = "video.name";
    }

    //Action names
    public abstract static class Action {
        public static final String addGuide = "add_guide";
        public static final String downloadGuide = "my_guide_download";
        public static final String browseGuideOnline = "my_guide_web";
        public static final String setBookmark = "set_bookmark";
        public static final String openSearchItem = "find_searchresult";
        public static final String openBreadcrumb = "breadcrumb_navigation";
        public static final String startVideo = "video_start";
        /**
         * %1$s takes the first format argument, so String.format(openExternalApp, "maps") gives
         * "external_maps".
         */
        public static final String openExternalApp = "external_%1$s";
    }
}
