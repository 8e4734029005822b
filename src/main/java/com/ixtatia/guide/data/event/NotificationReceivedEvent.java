/*
 * Immutable bus event for a received push message: its stored id, its message text and its
 * payload, all fixed at construction.
 */
package com.ixtatia.guide.data.event;

/**
 * A push notification arrived and was stored under id.
 */
public class NotificationReceivedEvent {

    private final long mId;
    private final String mMessage;
    private final String mPayload;

    public NotificationReceivedEvent(long id, String message, String payload) {
        mId = id;
        mMessage = message;
        mPayload = payload;
    }

    public long getId() {
        return mId;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getPayload() {
        return mPayload;
    }
}
