/*
 * Drives FacebookUtil login and share through simulated result screens. answer takes the next
 * activity started for a result and feeds it a result code and data. The test then reads back the
 * JSON that reached the Lua handle. Login is checked for success, reuse of a live token, cancel
 * and error, and share for its photo, hashtag and link extras and its result codes.
 */
package com.jalbevo.facebook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.Launch;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookUtilTest {
    /**
     * Must run after the call that started the screen; otherwise there is no pending result intent
     * to answer.
     */
    static Intent answer(AppActivity a, int code, Intent data) {
        Intent screen = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(screen, code, data);
        return screen;
    }

    @Test
    public void login() {
        AppActivity a = Launch.app();
        // Logging out first clears any token an earlier test left, so login has to open the
        // screen.
        FacebookUtil.logout();
        FacebookUtil.login(1);
        // The expiry lies one hour (3600000 ms) ahead, so the token is still valid for the second
        // login.
        answer(a, Activity.RESULT_OK, new Intent().putExtra("token", "tk").putExtra("appId", "ap")
                .putExtra("userId", "u1").putExtra("expires", System.currentTimeMillis() + 3600000));
        String ok = "{\"errCode\":0,\"token\":\"tk\",\"appid\":\"ap\",\"userID\":\"u1\"}";
        assertEquals(ok, Launch.lua(1));
        FacebookUtil.login(2);
        assertEquals(ok, Launch.lua(2));
        // A second login with a live token answers Lua directly and starts no screen.
        assertNull(shadowOf(a).getNextStartedActivityForResult());

        FacebookUtil.logout();
        FacebookUtil.login(3);
        answer(a, Activity.RESULT_CANCELED, null);
        // A cancel gives errCode 1 with an empty errStr, while an error extra gives errCode 2
        // carrying its text.
        assertEquals("{\"errCode\":1,\"errStr\":\"\"}", Launch.lua(3));
        FacebookUtil.login(4);
        answer(a, Activity.RESULT_OK, new Intent().putExtra("error", "denied"));
        assertEquals("{\"errCode\":2,\"errStr\":\"denied\"}", Launch.lua(4));
    }

    @Test
    public void share() throws Exception {
        AppActivity a = Launch.app();
        File png = new File(a.getCacheDir(), "s.png");
        Files.copy(a.getAssets().open("res/app_res/application_res/share.png"), png.toPath());
        HashMap<String, String> m = new HashMap<>();
        m.put("sharePicturePath", png.getPath());
        m.put("shareContent", "#game");
        FacebookUtil.share(m, 5);
        Intent screen = answer(a, Activity.RESULT_OK, new Intent());
        Bitmap photo = (Bitmap) screen.getParcelableArrayListExtra("photos").get(0);
        // The photo extra holds the bitmap decoded from the copied asset, and that image is 8
        // pixels wide.
        assertEquals(8, photo.getWidth());
        assertEquals("#game", screen.getStringExtra("hashtag"));
        assertEquals("{\"result\":0}", Launch.lua(5));

        // Adding shareLinkUrl to the same map makes share send a link extra.
        m.put("shareLinkUrl", "https://example.com/a");
        FacebookUtil.share(m, 6);
        screen = answer(a, Activity.RESULT_OK, new Intent());
        assertEquals("https://example.com/a", screen.getStringExtra("link"));
        assertEquals("{\"result\":0}", Launch.lua(6));
        FacebookUtil.share(m, 7);
        answer(a, Activity.RESULT_CANCELED, null);
        // A cancelled share reports result 2, while the RESULT_OK answers above report 0.
        assertEquals("{\"result\":2}", Launch.lua(7));
    }
}
