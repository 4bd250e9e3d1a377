/*
 * Runs the message box round trip once, then prints the box, the country, the connectivity code
 * and every reply sent to Unity, asserting nothing.
 */
package com.valvalix.unitysdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

// The README's start: Robolectric launches the game, then this does a Unity script's part and no
// more, calling CommonUtil and printing what came back. Run with -Dtest=UnityHostExample.
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // -Dtitle and -Dtext replace the box's title and text; without them the defaults are used.
        CommonUtil._ShowMessageBox(System.getProperty("title", "Hello"), System.getProperty("text", "Called from Unity"), "OK", "GameObject", "OnMessageBox");
        AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("message box: " + shadowOf(box).getTitle() + " - " + shadowOf(box).getMessage());
        box.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the click posted, so the reply is in the log before it
        // is printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("country: " + CommonUtil._GetCountry());
        System.out.println("connectivity: " + CommonUtil._getConnectivityStatus());
        // With an OK press this prints GameObject.OnMessageBox(1), since OK sends 1.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            System.out.println("UnitySendMessage " + item.msg);
        }
    }
}
