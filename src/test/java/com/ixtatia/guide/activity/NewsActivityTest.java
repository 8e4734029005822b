/*
 * Robolectric tests of push news. push() builds a GCM receive broadcast, passes it directly to the
 * receiver the manifest registers for that action, and checks that the receiver starts
 * NewsReceiveService. It then runs that service until it stops itself. Each push becomes a stored
 * NewsItem and, depending on the notification-type preference, a notification. The tests then open
 * NewsActivity and check the list order, scrolling to a notified item, expanding and marking as
 * read, and deleting.
 */
package com.ixtatia.guide.activity;

import static android.os.Looper.getMainLooper;
import static com.ixtatia.guide.TestSupport.acceptTerms;
import static com.ixtatia.guide.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtatia.guide.R;
import com.ixtatia.guide.adapter.NewsAdapter;
import com.ixtatia.guide.data.DataAccessProvider;
import com.ixtatia.guide.data.EventBusService;
import com.ixtatia.guide.data.UserPreferences;
import com.ixtatia.guide.data.event.NewsReadEvent;
import com.ixtatia.guide.data.model.local.NewsItem;
import com.ixtatia.guide.data.model.notification.NewsReceiveService;
import com.ixtatia.guide.util.SL;
import com.squareup.otto.Subscribe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    /**
     * The GCM receive action, used both to look up the receiver and for the pushed intent.
     */
    private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // Behind the terms-of-use gate, accepted as a user does.
        acceptTerms();
    }

    /** Sends a push broadcast as the system does and runs the service the receiver starts. */
    private void push(String alert, String payload) throws Exception {
        // The category is the package name, and the payload extra carries optional JSON; an empty
        // string is a plain push.
        Intent intent = new Intent(RECEIVE).addCategory(mApp.getPackageName())
                .putExtra("message_type", "gcm").putExtra("alert", alert).putExtra("base.push.payload", payload);
        // Robolectric registers the manifest's receivers for their actions only, not categories.
        List<BroadcastReceiver> receivers = shadowOf(mApp).getReceiversForIntent(new Intent(RECEIVE));
        // Exactly one manifest receiver must handle this action, and it is called directly with
        // the full intent.
        assertEquals(1, receivers.size());
        receivers.get(0).onReceive(mApp, intent);
        // The receiver's only visible effect checked here is starting NewsReceiveService.
        Intent started = shadowOf(mApp).getNextStartedService();
        assertEquals(NewsReceiveService.class.getName(), started.getComponent().getClassName());
        ServiceController<NewsReceiveService> service = Robolectric.buildService(NewsReceiveService.class, started);
        service.create().startCommand(0, 1);
        // The service stops itself once it has finished handling the message, so waiting for that
        // ensures the item and notification are in place.
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private ListView open(Intent intent) {
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
        // Running two seconds of main-thread work lets loading and any scrolling finish before the
        // list is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity.findViewById(android.R.id.list);
    }

    private static TextView message(View row) {
        return row.findViewById(R.id.news_message);
    }

    @Test
    public void pushMessageIsListedNewestFirstAndNotified() throws Exception {
        push("Service news", "");
        // The payload's source marks this push as a lease item, which the list keeps apart from
        // the others.
        push("Lease news", "{\"source\":\"leaseplan\"}");
        push("Recall news", "");

        assertEquals(3, notifications().size());
        ListView list = open(NewsActivity.createIntent(mApp));
        NewsAdapter adapter = (NewsAdapter) list.getAdapter();
        // Three items plus one null entry: the two regular items newest first at 0 and 1, null at
        // 2, and the lease item at 3.
        assertEquals(4, adapter.getCount());
        assertEquals("Recall news", adapter.getItem(0).message);
        assertEquals("Service news", adapter.getItem(1).message);
        assertNull(adapter.getItem(2));
        assertEquals("Lease news", adapter.getItem(3).message);
        assertEquals("Recall news", message(list.getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.news_unread).getVisibility());
        // The empty view stays hidden because the list has rows.
        assertEquals(View.GONE, list.getEmptyView().getVisibility());
    }

    @Test
    public void onlyNotificationType2ShowsNotification() throws Exception {
        // Type 1 stores the item without notifying, and type 0 neither stores nor notifies, so
        // only "Silent" is kept and no notification is posted.
        SL.get(UserPreferences.class).setNotificationType(1);
        push("Silent", "");
        SL.get(UserPreferences.class).setNotificationType(0);
        push("Off", "");

        assertTrue(notifications().isEmpty());
        List<NewsItem> stored = SL.get(DataAccessProvider.class).getDatabase().query(NewsItem.class).list();
        assertEquals(1, stored.size());
        assertEquals("Silent", stored.get(0).message);
    }

    @Test
    public void openingFromNotificationScrollsToItsItem() throws Exception {
        push("Old news", "");
        push("Second news", "");
        // Forty items with later times sort above the pushes: positions 0 to 39 are these, 40 is
        // "Second news" and 41 is "Old news".
        for (int i = 0; i < 40; i++) {
            SL.get(DataAccessProvider.class).getDatabase()
                    .put(new NewsItem("Newer " + i, "", "en_GB", false, System.currentTimeMillis() + 1000 + i));
        }
        // The older notification keeps its own item after a later push.
        long oldId = SL.get(DataAccessProvider.class).getDatabase().query(NewsItem.class)
                .withSelection("message = ?", "Old news").get()._id;
        NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the item's _id, and its content intent carries that id as
        // notificationId.
        Intent fromNotification = shadowOf(shadowOf(manager).getNotification((int) oldId).contentIntent).getSavedIntent();
        assertEquals(oldId, fromNotification.getLongExtra("notificationId", 0));

        ListView list = open(fromNotification);
        // Opened from the notification, the list scrolls past the top so position 41 is on screen.
        assertTrue(list.getFirstVisiblePosition() > 0);
        assertTrue(list.getLastVisiblePosition() >= 41);
        assertEquals("Old news", ((NewsAdapter) list.getAdapter()).getItem(41).message);
    }

    @Test
    public void tapExpandsMarksReadAndPostsEvent() throws Exception {
        push("A long message about the new guide version", "");
        ListView list = open(NewsActivity.createIntent(mApp));
        final List<NewsReadEvent> events = new ArrayList<>();
        // An Otto subscriber on the app's event bus that collects the read events posted by the
        // list.
        Object subscriber = new Object() {
            @Subscribe
            public void onRead(NewsReadEvent event) {
                events.add(event);
            }
        };
        SL.get(EventBusService.class).register(subscriber);

        // The first tap expands the message, hides the unread marker, stores the item as read and
        // posts one event.
        list.getChildAt(0).performClick();
        shadowOf(getMainLooper()).idle();

        View row = list.getChildAt(0);
        assertEquals(Integer.MAX_VALUE, message(row).getMaxLines());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.news_unread).getVisibility());
        assertEquals(1, events.size());
        assertEquals(false, SL.get(DataAccessProvider.class).getDatabase().query(NewsItem.class).get().unread);

        // A second tap collapses the message back to two lines.
        row.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(2, message(list.getChildAt(0)).getMaxLines());
        SL.get(EventBusService.class).unregister(subscriber);
    }

    @Test
    public void deleteRemovesItemAndShowsEmptyView() throws Exception {
        push("To delete", "");
        ListView list = open(NewsActivity.createIntent(mApp));

        // Deleting the only item empties both the adapter and the table, so the empty view becomes
        // visible.
        list.getChildAt(0).findViewById(R.id.news_delete).performClick();
        shadowOf(getMainLooper()).idle();

        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
        assertEquals(0, SL.get(DataAccessProvider.class).getDatabase().query(NewsItem.class).list().size());
    }
}
