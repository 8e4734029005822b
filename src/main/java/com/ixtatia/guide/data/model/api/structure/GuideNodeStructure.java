package com.ixtatia.guide.data.model.api.structure;

/**
 * A node of a guide (id/&lt;nodeId&gt;.json). Its type tells how the rest of the file reads:
 * {@link Content} for a page, {@link GuideHighlightsSubcategoryStructure} for highlights.
 */
public class GuideNodeStructure {
    public String id;
    public String type;

    /**
     * A content page: its title (shortTitle for breadcrumbs, may be absent) and its HTML, whose
     * relative links resolve against the guide's base.
     */
    public static class Content extends GuideNodeStructure {
        public String title;
        public String shortTitle;
        public String content;
    }
}
