package com.ixtatia.guide.data.model.api.structure;

import java.util.List;

/**
 * The parts of a guide's highlights: categories of highlight tiles laid out in a grid.
 */
public class GuideHighlightsStructure {

    public static class Highlight {
        public String title;
        public String text;
        /**
         * Relative to the guide's base, or a public URL.
         */
        public String imageUrl;
    }

    public static class Category {
        public String title;
        public List<Highlight> highlights;
        public Integer rowCount;
        public Integer columnCount;
    }
}
