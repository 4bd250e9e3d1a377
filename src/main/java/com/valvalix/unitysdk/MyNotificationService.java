/*
 * Turns each push message into a notification whose title and text come from the "title" and
 * "body" data keys. Tapping it opens MainActivityFCM. NotificationID supplies rising numbers for
 * both the pending intent's request code and the notification ID, so messages don't replace one
 * another.
 */
package com.valvalix.unitysdk;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.concurrent.atomic.AtomicInteger;

public class MyNotificationService extends FirebaseMessagingService {

    private static final String TAG = "FCM Service";
    private static final String CHANNEL_ID = "default";


    @Override
    public void onMessageReceived(RemoteMessage message) {
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent intent = new Intent(getApplicationContext(), MainActivityFCM.class);

        // Each message draws one ID here and another at notify: the first message uses 1 and 2,
        // the next 3 and 4. Android 12 and up require FLAG_IMMUTABLE or FLAG_MUTABLE.
        PendingIntent pending = PendingIntent.getActivity(getApplicationContext(), NotificationID.getID(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // A message without these data keys yields null title and text.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                .setSmallIcon(_getNotificationIcon())
                .setContentTitle(message.getData().get("title"))
                .setContentText(message.getData().get("body"))
                .setAutoCancel(true)
                .setSound(soundUri)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message.getData().get("body")))
                .setContentIntent(pending);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // From Android 8 a notification without a channel is dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating an existing channel again leaves its importance unchanged, so repeating
            // this per message changes nothing.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        }
        notificationManager.notify(NotificationID.getID(), builder.build());

    }

    /**
     * On API 21 and up this picks the white drawable, below that the coloured one. Both are looked
     * up by name.
     */
    private int _getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? ResourceUtil.getResourceId(this, "app_icon_custom_white", "drawable") : ResourceUtil.getResourceId(this, "app_icon_custom_coloured", "drawable");
    }

    /**
     * The counter starts at 0, so the first ID is 1. incrementAndGet keeps IDs distinct across
     * threads, and the count restarts with the process.
     */
    public static class NotificationID {
        private final static AtomicInteger c = new AtomicInteger(0);
        public static int getID() {
            return c.incrementAndGet();
        }
    }
}
