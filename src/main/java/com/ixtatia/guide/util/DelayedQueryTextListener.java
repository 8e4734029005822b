package com.ixtatia.guide.util;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.widget.SearchView;

/**
 * Hands a query text change on only once the text has not changed for the given delay, so a search
 * runs when typing stops instead of on every key.
 */
public abstract class DelayedQueryTextListener implements SearchView.OnQueryTextListener {

    private final long mDelayMs;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mPending;

    public DelayedQueryTextListener(long delayMs) {
        mDelayMs = delayMs;
    }

    public abstract void onDelayedQueryTextChange(String newText);

    @Override
    public boolean onQueryTextChange(final String newText) {
        if (mPending != null) {
            mHandler.removeCallbacks(mPending);
        }
        mPending = new Runnable() {
            @Override
            public void run() {
                mPending = null;
                onDelayedQueryTextChange(newText);
            }
        };
        mHandler.postDelayed(mPending, mDelayMs);
        return true;
    }
}
