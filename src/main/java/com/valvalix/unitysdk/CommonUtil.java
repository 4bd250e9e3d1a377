/*
 * Static helpers that expose Android services to a Unity player: device country, signing-key hash,
 * dialogs, toasts, free storage, app launching, network type and hardware address. Every method
 * reads UnityPlayer.currentActivity, so each call needs a live Unity activity. Dialog and toast
 * work is posted to the UI thread and reports back later through UnityPlayer.UnitySendMessage. The
 * other methods run on the caller's thread and return directly. The only shared state is m_dlg,
 * which the show methods set and _CloseMessageBox clears.
 */
package com.valvalix.unitysdk;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Base64;
import android.view.Gravity;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CommonUtil {
    /**
     * Holds the last dialog created by either _ShowMessageBox overload and is touched only on the
     * UI thread. A second show overwrites it, so _CloseMessageBox reaches only the newest dialog.
     */
    private static AlertDialog m_dlg = null;
    /**
     * These codes become the callback's string argument, e.g. "2" when Yes is tapped and "3" for
     * No.
     */
    static int MESSAGE_BOX_OK = 1;              // only ok
    static int MESSAGE_BOX_YES = 2;             // yes/no
    static int MESSAGE_BOX_NO = 3;

    /**
     * Returns the ISO country of the current configuration locale, such as "US", or an empty
     * string when the locale has none.
     */
    public static String _GetCountry() {
        Locale l = UnityPlayer.currentActivity.getResources().getConfiguration().locale;
        return l.getCountry();
    }

    /**
     * Hashes this package's first signing certificate with the SHA digest and returns it in
     * Base64. With no signatures, a missing package or no such algorithm, the result is an empty
     * string. Base64.DEFAULT ends the text with a line break.
     */
    public static String _GetKeyHash() {
        String ret = "";
        try {
            PackageInfo info = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(UnityPlayer.currentActivity.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (0 < signatures.length) {
                Signature signature = signatures[0];
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                ret = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            }
        } catch (PackageManager.NameNotFoundException ne) {

        } catch (NoSuchAlgorithmException nae) {

        }
        return ret;
    }

    /**
     * The dialog appears after this returns, once the UI thread runs the task. It cannot be
     * cancelled, so OK is the only way out, and it sends "1" to callbackMethod on callbackObject.
     */
    public static void _ShowMessageBox(final String title, final String msg, final String ok, final String callbackObject, final String callbackMethod) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity, R.style.ClafAlertDialogTheme);
                builder.setTitle(title);
                builder.setMessage(msg);
                builder.setCancelable(false);
                builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        UnityPlayer.UnitySendMessage(callbackObject, callbackMethod, String.valueOf(MESSAGE_BOX_OK));
                    }
                });
                m_dlg = builder.create();
                m_dlg.show();
            }
        });
    }

    /**
     * Two-button variant: Yes sends "2" and No sends "3" to the same callback, each after
     * dismissing the dialog.
     */
    public static void _ShowMessageBox(final String title, final String msg, final String yes, final String no, final String callbackObject, final String callbackMethod) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity, R.style.ClafAlertDialogTheme);
                builder.setTitle(title);
                builder.setMessage(msg);
                builder.setCancelable(false);
                builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        UnityPlayer.UnitySendMessage(callbackObject, callbackMethod, String.valueOf(MESSAGE_BOX_YES));
                    }
                });
                builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        UnityPlayer.UnitySendMessage(callbackObject, callbackMethod, String.valueOf(MESSAGE_BOX_NO));
                    }
                });
                m_dlg = builder.create();
                m_dlg.show();
            }
        });
    }

    /**
     * With no dialog held this does nothing. After a button press it only dismisses an already
     * closed dialog.
     */
    public static void _CloseMessageBox() {
        // Queued behind the show, on the thread that sets m_dlg.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != m_dlg) {
                    m_dlg.dismiss();
                    m_dlg = null;
                }
            }
        });
    }

    /**
     * Returns free bytes on external storage if it is mounted, otherwise on the data partition, as
     * available blocks times block size. For example, 1,000 blocks of 4,096 bytes give 4,096,000.
     */
    public static long _GetAvailableInternalMemorySize() {
        File path = (true == _IsExternalMemoryAvailable()) ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize;
        long availableBlocks;
        // API 19 and later use the long getters. Older releases widen the int getters into long
        // locals, so the product cannot overflow int.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        } else {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }
        return availableBlocks * blockSize;
    }

    /**
     * True only for a read-write mount, because read-only mounts report another state.
     */
    private static boolean _IsExternalMemoryAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static void _ToastMessage(final String msg) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(UnityPlayer.currentActivity.getApplicationContext(), msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * Launches a named activity of another package as the launcher would. If it doesn't exist,
     * startActivity throws ActivityNotFoundException to the caller.
     */
    static void _ShellExecute(String packageName, String activityName) {
        ComponentName comp = new ComponentName(packageName, activityName);
        Intent launchAppIntent = new Intent(Intent.ACTION_MAIN);
        launchAppIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launchAppIntent.setComponent(comp);
        UnityPlayer.currentActivity.startActivity(launchAppIntent);
    }

    static int TYPE_WIFI = 1;
    static int TYPE_MOBILE = 2;
    static int TYPE_NOT_CONNECTED = 0;

    /**
     * Returns 1 for Wi-Fi or 2 for mobile, but only when the active network is available and
     * connected or connecting. No active network or any other transport gives 0.
     */
    public static int _getConnectivityStatus() {
        ConnectivityManager cm = (ConnectivityManager) UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (null != activeNetwork) {
            boolean _isAvailable = activeNetwork.isAvailable();
            boolean _isConnected = activeNetwork.isConnectedOrConnecting();
            int networkType = activeNetwork.getType();
            switch (networkType) {
                case ConnectivityManager.TYPE_WIFI:
                    if (true == _isAvailable && true == _isConnected)
                        return TYPE_WIFI;
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    if (true == _isAvailable && true == _isConnected)
                        return TYPE_MOBILE;
                    break;
            }
        }
        return TYPE_NOT_CONNECTED;
    }

    /**
     * Matches interfaceName ignoring case, or takes the first listed interface when it is null.
     * The first match ends the search, and a missing address, no match or any exception gives "".
     */
    public static String _getMACAddress(String interfaceName) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (interfaceName != null) {
                    if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
                }
                byte[] mac = intf.getHardwareAddress();
                if (mac == null) return "";
                StringBuilder buf = new StringBuilder();
                // Each byte becomes two upper-case hex digits and a colon, printed unsigned, so
                // {0x0A, (byte)0xFF} builds "0A:FF:" before the trailing colon is dropped.
                for (int idx = 0; idx < mac.length; idx++) {
                    buf.append(String.format("%02X:", mac[idx]));
                }
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                return buf.toString();
            }
        } catch (Exception ex) {
        }
        return "";
    }
}
