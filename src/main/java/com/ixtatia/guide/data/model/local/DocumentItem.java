package com.ixtatia.guide.data.model.local;

/**
 * A row below a document's content that opens the document with the given id.
 */
public class DocumentItem {
    public String id;
    public String title;

    public DocumentItem(String id, String title) {
        this.id = id;
        this.title = title;
    }
}
