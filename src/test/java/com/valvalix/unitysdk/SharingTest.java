/*
 * Checks Sharing's two calls: GetDirectory, which gives and creates files/images, and Send, which
 * starts an image share whose stream is a content URI served by the app's FileProvider. The send
 * helper asserts every part of that intent and returns it, so a test can open the URI.
 */
package com.valvalix.unitysdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SharingTest {
    private Activity activity;

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Intent send(String fileName) {
        Sharing.Send("Subject", "Comment", fileName);
        // Send starts an activity, so the intent is taken from the shadow's queue of started ones.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/*", sent.getType());
        assertEquals("Subject", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Comment", sent.getStringExtra(Intent.EXTRA_TEXT));
        // The read grant lets the receiving app open the content URI without access to the file
        // itself.
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.valvalix.unitysdk.fileprovider/images/" + fileName, uri.toString());
        return sent;
    }

    @Test
    public void getDirectoryCreatesFilesImages() {
        File images = new File(activity.getFilesDir(), "images");
        assertEquals(images.getAbsolutePath(), Sharing.GetDirectory());
        assertTrue(images.isDirectory());
    }

    // FileProvider keeps its roots for the life of the process, so both cases share one data dir.
    @Test
    public void sendSharesAContentUriThatOpensToTheFileEvenWhenMissing() throws Exception {
        byte[] png = {(byte) 0x89, 'P', 'N', 'G'};
        Files.write(new File(Sharing.GetDirectory(), "shot.png").toPath(), png);
        Uri uri = send("shot.png").getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            // Reading through the content resolver proves the URI leads back to the very file
            // written into GetDirectory.
            assertArrayEquals(png, in.readAllBytes());
        }
        assertFalse(ShadowLog.getLogsForTag("Unity").toString().contains("not found file"));

        // A missing file is still shared with the same kind of URI; the only difference is the
        // "not found file" line in the Unity log.
        send("missing.png");
        assertTrue(ShadowLog.getLogsForTag("Unity").toString().contains("not found file"));
    }
}
