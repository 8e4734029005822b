/*
 * Base fragment that queues ActivityRunnable callbacks until it is attached, then runs them in
 * order in onAttach. Callbacks added while attached run at once, and onDetach drops any pending
 * ones. onAttach also records the tablet and landscape flags. The progress helpers call
 * showToolbarProgress on the host ProjectBaseActivity, and requireOnlineConnection shows an alert
 * when offline.
 */
package com.ixtatia.guide;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.ixtatia.guide.dialog.SimpleAlertDialog;
import com.ixtatia.guide.util.SL;
import com.ixtatia.guide.util.UiUtil;

import eu.inloop.viewmodel.AbstractViewModel;
import eu.inloop.viewmodel.IView;
import eu.inloop.viewmodel.base.ViewModelBaseFragment;

import java.util.LinkedList;

/**
 * Base class for all fragments
 */
public abstract class ProjectBaseFragment<T extends IView, R extends AbstractViewModel<T>> extends ViewModelBaseFragment<T, R> {

    public static interface ActivityRunnable {
        void run(@NonNull Activity activity);
    }

    /**
     * Pending callbacks run in insertion order, first in first out.
     */
    private LinkedList<ActivityRunnable> mExecuteWithActivity = new LinkedList<>();
    private boolean mHasAttachedActivity = false;
    private boolean mIsTablet;
    private boolean mIsLandscape;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The host must be a ProjectBaseActivity, or the cast throws ClassCastException; the method
     * returns null when no activity is attached.
     */
    protected ProjectBaseActivity getBaseActivity() {
        return (ProjectBaseActivity) getActivity();
    }

    /**
     * Runs the callback at once while attached; otherwise it waits in the queue until the next
     * onAttach.
     */
    public void executeWithActivity(ActivityRunnable activityRunnable) {
        if (mHasAttachedActivity) {
            activityRunnable.run(getActivity());
        } else {
            mExecuteWithActivity.add(activityRunnable);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The flag is set before draining the queue, so a callback that calls executeWithActivity
        // runs at once and is not added to the list during iteration.
        mHasAttachedActivity = true;
        mIsTablet = UiUtil.isTablet(activity);
        // Both flags are captured at attach time and are false before the first attach.
        mIsLandscape = UiUtil.isLandscape(activity);

        for (ActivityRunnable activityRunnable : mExecuteWithActivity) {
            //noinspection ConstantConditions
            activityRunnable.run(activity);
        }
        mExecuteWithActivity.clear();
    }

    @Override
    public void onDetach() {
        mHasAttachedActivity = false;
        // Pending callbacks are dropped, not kept for a later attach.
        mExecuteWithActivity.clear();
        super.onDetach();
    }


    /**
     * Queued when detached, so the change reaches the activity's toolbar once it attaches; the
     * host must be a ProjectBaseActivity.
     */
    public void hideProgressBar() {
        executeWithActivity(new ActivityRunnable() {
            @Override
            public void run(@NonNull Activity activity) {
                ((ProjectBaseActivity) activity).showToolbarProgress(View.GONE);
            }
        });
    }


    public void showProgressBar() {
        executeWithActivity(new ActivityRunnable() {
            @Override
            public void run(@NonNull Activity activity) {
                ((ProjectBaseActivity) activity).showToolbarProgress(View.VISIBLE);
            }
        });
    }

    /**
     * Returns true when online. Otherwise it shows the unavailable-content alert through the child
     * fragment manager and returns false, so callers can stop their online-only work.
     */
    public boolean requireOnlineConnection() {
        if (!hasOnlineConnection()) {
            new SimpleAlertDialog.Builder()
                    .setMessageId("general.onlineContentUnavailable")
                    .addOkButton(new SimpleAlertDialog.OnActionListener() {
                        @Override
                        public void onAction(DialogFragment dialogFragment) {
                            dialogFragment.dismiss();
                        }
                    })
                    .create().show(getChildFragmentManager(), SimpleAlertDialog.TAG);
            return false;
        }
        return true;
    }

    public boolean hasOnlineConnection() {
        return SL.get(ConnectionManager.class).isOnline();
    }

    public boolean isTablet() {
        return mIsTablet;
    }

    public boolean isLandscape() {
        return mIsLandscape;
    }
}
