/*
 * Each test starts offline, accepts the terms so the splash screen opens My Guides, builds that
 * activity with window focus and clears earlier toasts. networkChangesTo swaps the shadow's active
 * network, sends the connectivity broadcast and idles the main looper, so any resulting toast
 * exists before the assertion. One test checks the offline and online messages in order; the other
 * checks that a window without focus shows none.
 */
package com.ixtatia.guide;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixtatia.guide.activity.MyGuidesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * A connectivity broadcast reaches the screen in front as the online/offline message
 * (ConnectionStateChangedReceiver -> ConnectionStateChangeEvent -> onNetworkStateChanged).
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityMessageTest {

    private Context mApp;
    private ActivityController<MyGuidesActivity> mMyGuides;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // Offline from the start, so the splash screen does not wait for the content server.
        shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Accept the terms of use as a user does; the splash screen then opens My Guides.
        Intent next = TestSupport.acceptTerms();
        // Fails early if the terms flow leads anywhere else, because both tests rely on My Guides
        // being in front.
        assertEquals(MyGuidesActivity.class.getName(), next.getComponent().getClassName());
        // Started with the intent the splash screen produced and given window focus, which the
        // second test removes.
        mMyGuides = Robolectric.buildActivity(MyGuidesActivity.class, next).setup().windowFocusChanged(true);
        shadowOf(getMainLooper()).idle();
        // Clears toasts from startup, so the assertions see only the toasts caused by the
        // broadcasts.
        ShadowToast.reset();
    }

    private void networkChangesTo(NetworkInfo network) {
        ConnectivityManager manager = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(network);
        // Changing the shadow's network alone posts nothing; the broadcast triggers the receiver,
        // and idling the looper runs the work it posts.
        mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
    }

    private static NetworkInfo wifi() {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
    }

    @Test
    public void showsOfflineThenOnlineMessage() {
        // Already offline since setUp, yet this broadcast still yields the offline message.
        networkChangesTo(null);
        assertEquals("You are offline. Downloaded guides stay available.", ShadowToast.getTextOfLatestToast());

        networkChangesTo(wifi());
        assertEquals("You are online again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void screenWithoutFocusShowsNothing() {
        // Losing focus is the only difference from the test above, so the missing toast shows that
        // a screen without focus keeps the message back.
        mMyGuides.windowFocusChanged(false);
        networkChangesTo(null);
        assertNull(ShadowToast.getLatestToast());
    }
}
