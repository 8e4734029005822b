package com.ixtatia.guide.viewmodel;

import androidx.annotation.Nullable;

import com.ixtatia.guide.data.model.local.Bookmark;

import eu.inloop.viewmodel.IView;

public interface IGuideContentView extends IView {
    /**
     * The node's JSON (id/&lt;nodeId&gt;.json), or null when it could not be read.
     */
    void setNode(@Nullable String nodeJson);

    void setBookmark(@Nullable Bookmark bookmark);
}
