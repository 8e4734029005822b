package com.ixtatia.guide.data.model.local;

/**
 * A legal document shown by DocumentActivity: its HTML content under a title.
 */
public class Document {
    public String id;
    public String title;
    public String content;

    public Document(String id, String title, String content) {
        this.id = id;
        this.title = title;
        this.content = content;
    }
}
