/*
 * Checks the file-chooser path of the WebChromeClient in Cocos2dxWebView. onShowFileChooser opens
 * a chooser for a result with request code 1000. The result reaches the page's callback as the
 * picked Uri, or as null when the chooser is cancelled.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.Launch;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WebChromeClientTest {
    Uri[] got;

    @Test
    public void pageGetsPickedUriOrNullOnCancel() {
        AppActivity a = Launch.app();
        Cocos2dxWebView web = new Cocos2dxWebView(a);
        WebChromeClient client = shadowOf(web).getWebChromeClient();
        // Only the mode and accept types carry data; the other methods return empty values the
        // test does not need.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
        assertTrue(client.onShowFileChooser(web, v -> got = v, params));
        ShadowActivity.IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals(1000, chooser.requestCode);
        shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertArrayEquals(new Uri[] {Uri.parse("content://media/1")}, got);

        // The second chooser writes through the same field, so the cancel has to replace the
        // earlier array with null.
        client.onShowFileChooser(web, v -> got = v, params);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(got);
    }
}
