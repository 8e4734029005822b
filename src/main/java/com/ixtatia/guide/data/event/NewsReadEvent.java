package com.ixtatia.guide.data.event;

import com.ixtatia.guide.data.model.local.NewsItem;

/**
 * A news item was opened and counts as read.
 */
public class NewsReadEvent {

    private final NewsItem mNewsItem;

    public NewsReadEvent(NewsItem newsItem) {
        mNewsItem = newsItem;
    }

    public NewsItem getNewsItem() {
        return mNewsItem;
    }
}
