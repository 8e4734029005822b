package com.ixtatia.guide.data.model.local;

/**
 * A received push message, stored for the language that was selected when it arrived.
 */
public class NewsItem {

    public Long _id;
    public String message;
    public String payload;
    public String language;
    public boolean unread;
    /**
     * Time of arrival in milliseconds; the list shows the newest first.
     */
    public long timestamp;
    /**
     * Not stored: whether the list shows the whole message.
     */
    public transient boolean expanded;

    public NewsItem() {
    }

    public NewsItem(String message, String payload, String language, boolean unread, long timestamp) {
        this.message = message;
        this.payload = payload;
        this.language = language;
        this.unread = unread;
        this.timestamp = timestamp;
    }
}
