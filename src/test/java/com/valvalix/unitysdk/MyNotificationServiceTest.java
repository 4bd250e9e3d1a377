/*
 * Checks what MyNotificationService posts for incoming push messages, by handing it RemoteMessages
 * directly and then reading what the shadow NotificationManager holds.
 */
package com.valvalix.unitysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;
import android.provider.Settings;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyNotificationServiceTest {
    /**
     * Builds a message whose data payload carries the title and body keys.
     */
    private static RemoteMessage message(String title, String body) {
        Bundle data = new Bundle();
        data.putString("title", title);
        data.putString("body", body);
        return new RemoteMessage(data);
    }

    @Test
    public void eachPushMessageIsPostedAsANewNotification() {
        MyNotificationService service = Robolectric.buildService(MyNotificationService.class).create().get();
        service.onMessageReceived(message("First", "First body"));
        service.onMessageReceived(message("Second", "Second body"));

        NotificationManager manager = service.getSystemService(NotificationManager.class);
        Map<String, Notification> byTitle = new HashMap<>();
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            byTitle.put(n.extras.getString(Notification.EXTRA_TITLE), n);
        }
        // Two entries show the second message didn't replace the first, as it would have if both
        // used one notification id and tag.
        assertEquals(2, byTitle.size());
        for (String title : byTitle.keySet()) {
            Notification n = byTitle.get(title);
            // The body has to be the big text, so a long body can expand instead of being cut to
            // one line.
            assertEquals(title + " body", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
            // Auto-cancel removes the notification once it is tapped.
            assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
            // From Android 8 the sound is the channel's.
            assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, manager.getNotificationChannel(n.getChannelId()).getSound());
            assertEquals(R.drawable.app_icon_custom_white, n.getSmallIcon().getResId());
            // Tapping opens MainActivityFCM, which StartTest shows passing the intent on to the
            // service.
            assertEquals(MainActivityFCM.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
            // Android 12 refuses a PendingIntent that states no mutability.
            assertTrue(shadowOf(n.contentIntent).isImmutable());
        }
    }
}
