package com.ixtatia.guide.data.model.api.structure;

import java.util.List;

/**
 * documents.json of one language: all legal documents and the id of the imprint among them.
 */
public class DocumentsStructure {
    public String imprint;
    public List<Document> all;

    public static class Document {
        public String id;
        public String title;
        public String content;
        /**
         * Ids of the documents listed below this one.
         */
        public List<String> items;
    }

    public Document findDocument(String id) {
        for (Document document : all) {
            if (document.id.equals(id)) {
                return document;
            }
        }
        return null;
    }
}
