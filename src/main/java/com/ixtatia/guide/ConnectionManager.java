/*
 * Reads connectivity from the system ConnectivityManager's active network, looked up again on
 * every call so each answer reflects that moment; a missing service or no active network counts as
 * offline.
 */
package com.ixtatia.guide;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixtatia.guide.util.SL;

/**
 * Answers whether the device has a network connection, and whether it is Wi-Fi.
 */
public class ConnectionManager implements SL.IService {

    private final Context mContext;

    public ConnectionManager(Context context) {
        // Keeps the application context, not the caller's, so this app-wide service never holds on
        // to an activity.
        mContext = context.getApplicationContext();
    }

    public boolean isOnline() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isOnlineOnWifi() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }
}
