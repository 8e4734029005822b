package com.ixtatia.guide.data.model.api.structure;

import java.util.List;

/**
 * A guide's home page (guide.json): its title and its menu tiles.
 */
public class GuideMenuTilesStructure {

    public static final String TARGET_TYPE_VIDEO = "video";

    public String title;

    public List<Item> items;

    public static class Item {
        /**
         * Relative to the guide's base, or a public URL.
         */
        public String imageUrl;
        public int imageWidth;
        public int imageHeight;
        public String title;
        public String targetType;
        /**
         * The node id, or for a video the video's path or URL.
         */
        public String targetId;
        public String targetExtra;

        public boolean isVideo() {
            return TARGET_TYPE_VIDEO.equals(targetType);
        }
    }
}
