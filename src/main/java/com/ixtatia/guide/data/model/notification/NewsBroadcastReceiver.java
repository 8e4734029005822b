package com.ixtatia.guide.data.model.notification;

import android.content.Intent;

import com.dalvalix.pushlib.android.notifications.BASEBroadcastReceiver;

/**
 * Only to get a valid intent service class name for our NewsReceiveService-
 */
public class NewsBroadcastReceiver extends BASEBroadcastReceiver {
    /**
     * {@inheritDoc}
     */
    @Override
    protected String getGcmIntentServiceClassName(Intent intent) {
        // The intent is ignored, so every incoming push message is handed to NewsReceiveService.
        return NewsReceiveService.class.getName();
    }
}
