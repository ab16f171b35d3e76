/*
 * Exercises ShareUtil: the numeric result codes from sendToApp and the intents it starts, then the
 * helpers that read assets and files, copy files and build emoji from hex code points.
 */
package cn.com.telratec.qyq.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.Launch;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest {
    @Test
    public void sendsToAnotherApp() {
        AppActivity a = Launch.app();
        HashMap<String, String> extras = new HashMap<>();
        extras.put(Intent.EXTRA_TEXT, "hi");
        // A non-null path is attached as a file Uri under EXTRA_STREAM, and each map entry becomes
        // a string extra; result 0 means the activity was started.
        assertEquals(0, ShareUtil.sendToApp("com.x", "com.x.Share", "/tmp/p.png", "image/png", extras, ""));
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals("com.x.Share", sent.getComponent().getClassName());
        assertEquals(Uri.fromFile(new File("/tmp/p.png")), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("hi", sent.getStringExtra(Intent.EXTRA_TEXT));
        // A non-empty chooser title wraps the send intent in ACTION_CHOOSER instead of starting
        // the component directly.
        assertEquals(0, ShareUtil.sendToApp("com.x", "com.x.Share", null, null, extras, "Share"));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());

        assertEquals(1, ShareUtil.sendToApp(null, "c", null, null, extras, ""));
        assertEquals(2, ShareUtil.sendToApp("p", null, null, null, extras, ""));
        assertEquals(3, ShareUtil.sendToApp("", "c", null, null, extras, ""));
        assertEquals(4, ShareUtil.sendToApp("p", "", null, null, extras, ""));
        // With activity checking on, an intent that no installed activity resolves makes
        // startActivity throw, and sendToApp reports that as 5.
        shadowOf(a.getApplication()).checkActivities(true);
        assertEquals(5, ShareUtil.sendToApp("com.x", "com.x.Share", null, null, extras, ""));
    }

    @Test
    public void readsAndCopiesFiles() throws Exception {
        AppActivity a = Launch.app();
        byte[] png = ShareUtil.getBytesFromAsset(a, "res/app_res/application_res/share.png");
        // The asset is read whole; a missing asset gives null rather than an exception.
        assertEquals(74, png.length);
        assertNull(ShareUtil.getBytesFromAsset(a, "missing.png"));
        File src = File.createTempFile("src", ".png");
        Files.write(src.toPath(), png);
        File dest = new File(src.getParent(), "copy.png");
        ShareUtil.copyFile(src, dest);
        assertArrayEquals(png, ShareUtil.getBytesFromFile(dest.getPath()));
        assertNull(ShareUtil.getBytesFromFile("/no/such/file"));
        // The code point 1F600 lies above U+FFFF, so the result is a surrogate pair of two chars.
        assertEquals("\uD83D\uDE00", ShareUtil.getEmojiWithUnicode("1F600"));
    }
}
