/*
 * Starts each of the four launch activities and checks what they share: a UnityPlayer fills the
 * content view, the MultiDex variants install MultiDex, and the FCM variants pass a re-delivered
 * intent to the notification service. Each helper checks one of these, and each test combines the
 * ones its activity should pass.
 */
package com.valvalix.unitysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static void assertStarted(ActivityController<? extends Activity> controller) {
        // setup() runs create, start and resume; the stub's constructor is what sets
        // currentActivity.
        Activity activity = controller.setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertSame(activity, UnityPlayer.currentActivity);
    }

    private static void assertMultiDexInstalled() {
        // MultiDex's install is seen only through its log lines, so any entry under its tag
        // counts.
        assertTrue(ShadowLog.getLogsForTag("MultiDex").size() > 0);
    }

    private static void assertNewIntentHandedOn(ActivityController<? extends MainActivityFCM> controller) {
        Intent tapped = new Intent().putExtra("title", "hi").setData(Uri.parse("game://open"));
        // newIntent delivers the tap the way an already running activity gets it, through
        // onNewIntent.
        controller.newIntent(tapped);
        Intent started = shadowOf(controller.get()).getNextStartedService();
        assertEquals(MyNotificationService.class.getName(), started.getComponent().getClassName());
        // The service gets the FCM receive action and keeps the tapped intent's extras and data.
        assertEquals("com.google.android.c2dm.intent.RECEIVE", started.getAction());
        assertEquals("hi", started.getStringExtra("title"));
        assertEquals(Uri.parse("game://open"), started.getData());
    }

    @Test
    public void launcherStartsThePlayer() {
        // The manifest's launcher entry has to point at MainActivity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.valvalix.unitysdk");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertStarted(Robolectric.buildActivity(MainActivity.class, launch));
    }

    @Test
    public void multiDexStartInstallsMultiDexThenThePlayer() {
        assertStarted(Robolectric.buildActivity(MainActivityMultiDex.class));
        assertMultiDexInstalled();
    }

    @Test
    public void fcmStartHandsATappedNotificationToTheService() {
        ActivityController<MainActivityFCM> controller = Robolectric.buildActivity(MainActivityFCM.class);
        assertStarted(controller);
        assertNewIntentHandedOn(controller);
    }

    @Test
    public void fcmMultiDexStartDoesBoth() {
        ActivityController<MainActivityFCMMultiDex> controller = Robolectric.buildActivity(MainActivityFCMMultiDex.class);
        assertStarted(controller);
        assertMultiDexInstalled();
        assertNewIntentHandedOn(controller);
    }
}
