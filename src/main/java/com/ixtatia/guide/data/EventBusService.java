package com.ixtatia.guide.data;

import android.os.Handler;
import android.os.Looper;

import com.ixtatia.guide.util.SL;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's otto bus. Subscribers run on the main thread: an event posted from another thread is
 * handed over to the main thread first.
 */
public class EventBusService implements SL.IService {

    private final Bus mBus = new Bus(ThreadEnforcer.MAIN);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public void register(Object subscriber) {
        mBus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        mBus.unregister(subscriber);
    }

    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mBus.post(event);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mBus.post(event);
                }
            });
        }
    }
}
