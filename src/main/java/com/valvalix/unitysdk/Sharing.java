/*
 * Stores and shares image files in the app's private files/images folder, which GetDirectory
 * returns for writing and Send reads from. Send wraps the file in a FileProvider content URI and
 * opens the system share flow with a subject and text.
 */
package com.valvalix.unitysdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.unity3d.player.UnityPlayer;

import java.io.File;

public class Sharing {
    public Sharing() {
    }

    // Returns the directory for shared images, creating it if needed
    public static String  GetDirectory() {
        File imageDir = new File(UnityPlayer.currentActivity.getFilesDir(), "images");
        if(!imageDir.isDirectory()) {
            imageDir.mkdirs();
        }
        return imageDir.getAbsolutePath();
    }

    // Launches an intent to share the provided path
    public static void Send(String subject, String comment, String path) {
        File imageDir = new File(UnityPlayer.currentActivity.getFilesDir(), "images");
        // path is relative to the images folder, so "shot.png" resolves to files/images/shot.png.
        // A missing file is only logged.
        File screenShot = new File(imageDir, path);
        Context context = UnityPlayer.currentActivity.getApplicationContext();
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        Log.d("Unity", "Send=" + screenShot.getAbsolutePath());
        if(!screenShot.exists()) {
            Log.d("Unity", "not found file");
        }
        // The authority must match a provider in the manifest whose paths cover this folder, or
        // getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(UnityPlayer.currentActivity, ResourceUtil.getPackageName(context) + ".fileprovider", screenShot);
        Log.d("Unity", "uri.getPath()="+uri.getPath());
        sharingIntent.setType("image/*");
        sharingIntent.addCategory(Intent.CATEGORY_DEFAULT);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sharingIntent.putExtra(Intent.EXTRA_TEXT,    comment);
        sharingIntent.putExtra(Intent.EXTRA_STREAM,  uri);
        // This lets the receiving app read the content URI without its own storage permission.
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        UnityPlayer.currentActivity.startActivity(sharingIntent);
    }
}
