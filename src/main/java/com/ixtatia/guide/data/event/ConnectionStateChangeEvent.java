/*
 * Bus event carrying one online flag, fixed at construction and read through isConnected.
 */
package com.ixtatia.guide.data.event;

/**
 * The device went online or offline.
 */
public class ConnectionStateChangeEvent {

    private final boolean mConnected;

    public ConnectionStateChangeEvent(boolean connected) {
        mConnected = connected;
    }

    public boolean isConnected() {
        return mConnected;
    }
}
