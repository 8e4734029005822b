package com.ixtatia.guide.data.model.local;

/**
 * A bookmarked page of a guide, under a name the user chose (unique in its guide, ignoring case).
 */
public class Bookmark {
    public Long _id;
    public String guideLanguageCode;
    public String guideCode;
    public String nodeId;
    /**
     * The target the page was opened with.
     */
    public String extra;
    public String targetType;
    public String name;
    /**
     * The page's title.
     */
    public String nodeName;

    public Bookmark() {
    }

    public Bookmark(String guideLanguageCode, String guideCode, String nodeId, String extra,
                    String targetType, String name, String nodeName) {
        this.guideLanguageCode = guideLanguageCode;
        this.guideCode = guideCode;
        this.nodeId = nodeId;
        this.extra = extra;
        this.targetType = targetType;
        this.name = name;
        this.nodeName = nodeName;
    }
}
