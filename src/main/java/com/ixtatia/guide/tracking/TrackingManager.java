/*
 * Stand-in for the analytics service, which this project has none of: tracked app actions are
 * kept in memory (the last MAX_TRACKED_ACTIONS) and written to the log, only while the user allows
 * tracking.
 */
package com.ixtatia.guide.tracking;

import android.util.Log;

import com.ixtatia.guide.data.UserPreferences;
import com.ixtatia.guide.util.SL;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TrackingManager implements SL.IService {
    private static final String TAG = "TrackingManager";
    private static final int MAX_TRACKED_ACTIONS = 50;

    private final LinkedList<TrackingBundle> mTrackedActions = new LinkedList<>();

    public synchronized void trackAppAction(TrackingBundle bundle) {
        if (!SL.get(UserPreferences.class).isUserTrackingAllowed()) {
            return;
        }
        mTrackedActions.add(bundle);
        if (mTrackedActions.size() > MAX_TRACKED_ACTIONS) {
            mTrackedActions.removeFirst();
        }
        Log.i(TAG, bundle.toString());
    }

    public synchronized List<TrackingBundle> getTrackedActions() {
        return new ArrayList<>(mTrackedActions);
    }

    public synchronized String getPreviousState() {
        return mTrackedActions.isEmpty() ? OmnitureConst.PREVIOUS_STATE_NONE
                : mTrackedActions.getLast().get(OmnitureConst.a.action);
    }
}
