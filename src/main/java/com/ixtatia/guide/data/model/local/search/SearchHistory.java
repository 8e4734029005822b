/*
 * Cupboard entity for one search query, with the where-clauses that select a guide's queries or
 * one query within a guide.
 */
package com.ixtatia.guide.data.model.local.search;

/**
 * A query whose result was opened, kept per guide.
 */
public class SearchHistory {
    public Long _id;
    public String guideLanguageCode;
    public String guideCode;
    public String query;

    public SearchHistory() {
    }

    public SearchHistory(String guideLanguageCode, String guideCode, String query) {
        this.guideLanguageCode = guideLanguageCode;
        this.guideCode = guideCode;
        this.query = query;
    }

    /**
     * Arguments bind in this order: language code, then guide code; the next clause takes the
     * query as a third argument.
     */
    public static String selectionByGuide() {
        return "guideLanguageCode = ? AND guideCode = ?";
    }

    public static String selectionByGuideAndQuery() {
        return "guideLanguageCode = ? AND guideCode = ? AND query = ?";
    }
}
