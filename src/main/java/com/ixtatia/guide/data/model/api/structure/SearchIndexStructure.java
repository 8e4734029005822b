package com.ixtatia.guide.data.model.api.structure;

import java.util.ArrayList;
import java.util.List;

/**
 * A guide's searchindex.json, and the result that SearchRequest builds in the same shape. Synonyms
 * are other words for an entry; they are found by a search but show the entry they belong to.
 */
public class SearchIndexStructure {

    public List<Primary> primaries = new ArrayList<>();

    public static class Primary {
        public String text;
        public String targetId;
        public String targetType;
        public List<String> synonyms = new ArrayList<>();
        public List<Secondary> secondaries = new ArrayList<>();
    }

    public static class Secondary {
        public String text;
        public String targetId;
        public String targetType;
        public List<String> synonyms = new ArrayList<>();
        /**
         * The primary this secondary is listed under. Not part of the JSON.
         */
        private transient Primary mPrimary;

        public void setPrimary(Primary primary) {
            mPrimary = primary;
        }

        public Primary getPrimary() {
            return mPrimary;
        }
    }
}
