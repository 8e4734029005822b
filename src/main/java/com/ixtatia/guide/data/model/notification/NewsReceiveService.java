/*
 * Handles incoming push messages by reading the alert text and payload extras, then acting on the
 * user's notification preference. Depending on that preference it stores the message as a
 * NewsItem, may show a system notification, and posts a NotificationReceivedEvent. The database
 * row id returned by storeNotificationToDb links these steps: it becomes the notification id, the
 * PendingIntent request code, the id handed to NewsActivity, and the id carried by the event.
 * Preferences, the database and the event bus are all obtained through SL.get.
 */
package com.ixtatia.guide.data.model.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import androidx.core.app.NotificationCompat;

import com.ixtatia.guide.R;
import com.ixtatia.guide.activity.NewsActivity;
import com.ixtatia.guide.data.DataAccessProvider;
import com.ixtatia.guide.data.EventBusService;
import com.ixtatia.guide.data.UserPreferences;
import com.ixtatia.guide.data.event.NotificationReceivedEvent;
import com.ixtatia.guide.data.model.local.NewsItem;
import com.ixtatia.guide.util.SL;
import com.dalvalix.pushlib.android.notifications.BASEIntentService;

import nl.qbusict.cupboard.DatabaseCompartment;

public class NewsReceiveService extends BASEIntentService {
    private static final String TAG = NewsReceiveService.class.toString();
    private static final String ARG_PAYLOAD = "base.push.payload";
    private static final String ARG_BADGE = "badge";
    private static final String ARG_ALERT = "alert";
    private static final String ARG_SOUND = "sound";
    private static final String ARG_FROM = "from";

    public NewsReceiveService() {
        super(TAG);
    }

    protected NewsReceiveService(String name) {
        super(name);
    }

    @Override
    protected void onMessageDeleted(int total) {
    }

    @Override
    protected void onSendError() {
    }

    @Override
    protected void onMessageReceived(Intent data) {
        // A message without an alert extra is ignored entirely, so nothing is stored, shown or
        // posted.
        String message = data.getStringExtra(ARG_ALERT);
        // A missing payload becomes an empty string, so the stored and posted payload is never
        // null.
        String payload = data.getStringExtra(ARG_PAYLOAD) == null ? "" : data.getStringExtra(ARG_PAYLOAD);
        //badge and sound are not considered in this implementation

        if(message != null) {
            long id;
            UserPreferences prefs = SL.get(UserPreferences.class);
            // 2: notifications with popup, 1: silent notifications
            switch(prefs.getNotificationType()) {
            case 2:
                // The message is stored first because the notification and the event both need its
                // row id.
                id = storeNotificationToDb(message, payload);
                showNotification(id, message);
                sendNotificationReceivedEvent(id, message,payload);
                break;
            // There is no break here, but execution falls into default, which does nothing, so
            // silent mode only stores the message and posts the event.
            case 1:
                id = storeNotificationToDb(message, payload);
                sendNotificationReceivedEvent(id, message,payload);
            // Any other preference value, such as 0, drops the message without storing it.
            default:
                //do nothing
            }
        }
    }

    private long storeNotificationToDb(String message, String payload) {
        DatabaseCompartment db = SL.get(DataAccessProvider.class).getDatabase();
        UserPreferences prefs = SL.get(UserPreferences.class);
        NewsItem news = new NewsItem(message, payload, prefs.getSelectedLanguage(), true, System.currentTimeMillis());
        // The id returned by put is the new row's id, and the caller uses it for the notification,
        // the PendingIntent and the event.
        return db.put(news);
    }

    private void showNotification(long id, String message) {
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Notification notification = new NotificationCompat.Builder(this)
            .setSmallIcon(R.drawable.mb_logo)
            .setColor(getResources().getColor(R.color.grey_dark))
            .setContentTitle(message)
            .setContentIntent(createPendingIntent(id))
            .setSound(sound)
            .build();
        // Auto-cancel removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;


        NotificationManager mgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is narrowed to int, so each stored row gets its own notification slot while ids
        // fit in an int, and a new message does not replace an earlier one.
        mgr.notify((int) id, notification);
    }

    private PendingIntent createPendingIntent(long notificationId) {
        Intent intent =  NewsActivity.createIntent(getApplicationContext(), notificationId);
        // CLEAR_TOP reuses an existing NewsActivity on the back stack instead of stacking another
        // one on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The row id as request code gives each notification its own PendingIntent and extras.
        return PendingIntent.getActivity(getApplicationContext(), (int) notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    private void sendNotificationReceivedEvent(long id, String message, String payload) {
        // The event carries the same row id as the stored NewsItem, so listeners can match it to
        // the database entry.
        SL.get(EventBusService.class).post(new NotificationReceivedEvent(id, message,payload));
    }
}
