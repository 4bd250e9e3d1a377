/*
 * Exercises CommonUtil's static calls inside a Robolectric-started MainActivity, mostly by reading
 * back what Android shadows recorded: dialogs, toasts, started activities and storage stats.
 * Replies meant for Unity come from log entries tagged "Unity", which the UnityPlayer stub writes
 * as gameObject.method(message), so sentToUnity gives them in call order. Each test builds the
 * activity first in startGame, since none of the calls under test is given a Context.
 */
package com.valvalix.unitysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.view.Gravity;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HexFormat;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {
    private Activity activity;

    @Before
    public void startGame() {
        // setup() runs create, start and resume, so MainActivity has built its UnityPlayer before
        // any test body runs.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static List<String> sentToUnity() {
        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) sent.add(item.msg);
        return sent;
    }

    /**
     * Clicks one button of the newest dialog, then idles the main looper so anything the click
     * posted runs before the log is read; the dialog must be closed afterwards.
     */
    private static AlertDialog press(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        return dialog;
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void countryComesFromTheLocale() {
        // The qualifier sets the locale to French in France, so the country is the region code FR.
        assertEquals("FR", CommonUtil._GetCountry());
    }

    @Test
    public void keyHashIsBase64Sha1OfTheFirstSignature() throws Exception {
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        info.signatures = new Signature[0];
        assertEquals("", CommonUtil._GetKeyHash());
        info.signatures = new Signature[]{new Signature("0102abcd"), new Signature("ffee")};
        // Signature parses its hex string, so the first one is the bytes 01 02 AB CD; only those
        // are hashed, the second signature is ignored, and the expected value keeps the line break
        // Base64.DEFAULT appends.
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(new byte[]{1, 2, (byte) 0xab, (byte) 0xcd});
        assertEquals(Base64.encodeToString(sha1, Base64.DEFAULT), CommonUtil._GetKeyHash());
    }

    @Test
    public void okBoxSendsOneToTheCallback() {
        CommonUtil._ShowMessageBox("Title", "Text", "Fine", "GameObject", "OnBox");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Title", shadowOf(dialog).getTitle());
        assertEquals("Text", shadowOf(dialog).getMessage());
        assertEquals("Fine", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        // Not cancelable means back or an outside tap can't close it, so only its button or
        // _CloseMessageBox ends it.
        assertFalse(shadowOf(dialog).isCancelable());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("GameObject.OnBox(1)"), sentToUnity());
    }

    @Test
    public void yesNoBoxSendsTwoForYesAndThreeForNo() {
        CommonUtil._ShowMessageBox("Title", "Text", "Yes", "No", "GameObject", "OnBox");
        assertEquals("No", press(AlertDialog.BUTTON_NEGATIVE).getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        CommonUtil._ShowMessageBox("Title", "Text", "Yes", "No", "GameObject", "OnBox");
        assertEquals("Yes", press(AlertDialog.BUTTON_POSITIVE).getButton(AlertDialog.BUTTON_POSITIVE).getText());
        // No was pressed first, so its 3 is logged before Yes's 2.
        assertEquals(List.of("GameObject.OnBox(3)", "GameObject.OnBox(2)"), sentToUnity());
    }

    @Test
    public void closeDismissesTheLastBoxAndSendsNothing() {
        CommonUtil._ShowMessageBox("First", "Text", "OK", "GameObject", "OnBox");
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        CommonUtil._ShowMessageBox("Last", "Text", "OK", "GameObject", "OnBox");
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        // After two calls the first box is still showing, so close reaches only the box shown
        // last, however often it is called.
        CommonUtil._CloseMessageBox();
        CommonUtil._CloseMessageBox();
        assertTrue(first.isShowing());
        assertFalse(last.isShowing());
        // Closing this way sends Unity nothing, unlike a button press.
        assertTrue(sentToUnity().isEmpty());
    }

    @Test
    public void freeStorageIsOfTheExternalVolumeWhenMountedElseOfTheDataDirectory() {
        // The numbers are total, free and available blocks, and the shadow's block size is 4096
        // bytes; only the available count matters.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 20, 10);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 50, 30);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Mounted external storage gives its available blocks: 10 × 4096 = 40960 bytes.
        assertEquals(10L * 4096, CommonUtil._GetAvailableInternalMemorySize());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // Otherwise the data directory is measured: 30 × 4096 = 122880 bytes.
        assertEquals(30L * 4096, CommonUtil._GetAvailableInternalMemorySize());
    }

    @Test
    public void toastIsShortAndCentred() {
        CommonUtil._ToastMessage("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
    }

    @Test
    public void shellExecuteStartsThatLauncherActivity() {
        ComponentName other = new ComponentName("com.example.other", "com.example.other.Start");
        // Registering the component lets the shadow package manager resolve the launch.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(other);
        CommonUtil._ShellExecute(other.getPackageName(), other.getClassName());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(other, started.getComponent());
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void connectivityIsOneForWifiTwoForMobileElseZero() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's default active network is a connected mobile one, which reports 2.
        assertEquals(2, CommonUtil._getConnectivityStatus());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, CommonUtil._getConnectivityStatus());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // A Wi-Fi network that isn't connected counts as none, as does no active network at all.
        assertEquals(0, CommonUtil._getConnectivityStatus());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, CommonUtil._getConnectivityStatus());
    }

    @Test
    public void macAddressOfTheNamedInterface() throws Exception {
        // The expected value comes from the host's real interfaces, so this needs a machine with
        // at least one hardware address; the last such interface found is used.
        List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
        NetworkInterface withMac = null;
        for (NetworkInterface intf : interfaces) {
            if (intf.getHardwareAddress() != null) withMac = intf;
        }
        assertNotNull("this machine has no interface with a hardware address", withMac);
        String expected = HexFormat.ofDelimiter(":").withUpperCase().formatHex(withMac.getHardwareAddress());
        // Passing the name upper-cased checks that the lookup ignores case; the address is
        // upper-case hex bytes joined by colons.
        assertEquals(expected, CommonUtil._getMACAddress(withMac.getName().toUpperCase()));
        // A null name gives the same answer as the first interface the system lists.
        assertEquals(CommonUtil._getMACAddress(interfaces.get(0).getName()), CommonUtil._getMACAddress(null));
        assertEquals("", CommonUtil._getMACAddress("no-such-interface"));
        // An unknown name and the loopback interface both give the empty string.
        assertEquals("", CommonUtil._getMACAddress("lo"));
    }
}
