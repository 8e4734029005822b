/*
 * Gson model for a highlights subcategory node. convertToCategory copies the title, row count and
 * column count into a GuideHighlightsStructure.Category. It assigns the same highlights list
 * rather than a copy, so changes to that list are visible through both objects.
 */
package com.ixtatia.guide.data.model.api.structure;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GuideHighlightsSubcategoryStructure extends GuideNodeStructure {
    public String title;

    /**
     * Boxed Integer, so the value stays null when the JSON omits the field.
     */
    @SerializedName("row_count")
    public Integer rowCount;

    @SerializedName("column_count")
    public Integer columnCount;

    public List<GuideHighlightsStructure.Highlight> highlights;

    public GuideHighlightsStructure.Category convertToCategory() {
        GuideHighlightsStructure.Category category = new GuideHighlightsStructure.Category();
        category.title = this.title;
        category.highlights = this.highlights;
        category.rowCount = this.rowCount;
        category.columnCount = this.columnCount;

        return category;
    }
}
