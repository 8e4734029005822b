/*
 * Turns each connectivity broadcast into a bus event carrying the state ConnectionManager reports
 * when the broadcast arrives; the intent's extras are not read.
 */
package com.ixtatia.guide.data.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixtatia.guide.ConnectionManager;
import com.ixtatia.guide.data.EventBusService;
import com.ixtatia.guide.data.event.ConnectionStateChangeEvent;
import com.ixtatia.guide.util.SL;

/**
 * Receives CONNECTIVITY_ACTION and posts the new state as a ConnectionStateChangeEvent.
 */
public class ConnectionStateChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean online = SL.get(ConnectionManager.class).isOnline();
        // EventBusService hands the post to the main thread when needed, so subscribers get the
        // event there.
        SL.get(EventBusService.class).post(new ConnectionStateChangeEvent(online));
    }
}
