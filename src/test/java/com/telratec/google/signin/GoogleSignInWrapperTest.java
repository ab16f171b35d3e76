/*
 * Runs GoogleSignInWrapper signIn twice through the simulated sign-in screen, checking the JSON
 * sent to Lua and the isLogin state. A cancel gives errCode 1 and leaves the user signed out. A
 * RESULT_OK reply with account extras gives errCode 0 and copies each field into the JSON, and
 * isLogin stays true until signOut.
 */
package com.telratec.google.signin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.Field;

import org.cocos2dx.lua.Launch;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GoogleSignInWrapperTest {
    @Test
    public void signInAnswersLuaAndSignOutClears() throws Exception {
        // A fresh process: the singleton would keep an earlier test's activity (init runs once).
        Field single = GoogleSignInWrapper.class.getDeclaredField("s_instance");
        // The field is private, so access has to be opened before it can be reset to null.
        single.setAccessible(true);
        single.set(null, null);
        ShadowActivity app = shadowOf(Launch.app());
        GoogleSignInWrapper.signIn(5);
        Intent screen = app.getNextStartedActivityForResult().intent;
        // The sign-in request carries the server client id under serverClientId.
        assertEquals("YOUR_SERVER_CLIENT_ID", screen.getStringExtra("serverClientId"));
        app.receiveResult(screen, Activity.RESULT_CANCELED, null);
        assertEquals("{\"errCode\":1}", Launch.lua(5));
        assertFalse(GoogleSignInWrapper.getInstance().isLogin());

        GoogleSignInWrapper.signIn(6);
        screen = app.getNextStartedActivityForResult().intent;
        app.receiveResult(screen, Activity.RESULT_OK, new Intent().putExtra("id", "42")
                .putExtra("email", "ann@example.com").putExtra("displayName", "Ann Lee")
                .putExtra("givenName", "Ann").putExtra("familyName", "Lee").putExtra("idToken", "tok")
                .putExtra("photoUrl", "https://example.com/a.png").putExtra("serverAuthCode", "code"));
        JSONObject got = new JSONObject(Launch.lua(6));
        assertEquals(0, got.getInt("errCode"));
        // Joining the eight fields in order lets one assertion cover every copied value;
        // serverAuthCode arrives in the JSON as srvAuthCode.
        assertEquals("42 ann@example.com Ann Lee Ann Lee tok https://example.com/a.png code",
                String.join(" ", got.getString("id"), got.getString("email"), got.getString("displayName"),
                        got.getString("givenName"), got.getString("familyName"), got.getString("idToken"),
                        got.getString("photoUrl"), got.getString("srvAuthCode")));
        // Only the listed fields are written, so gender is absent.
        assertFalse(got.has("gender"));
        assertTrue(GoogleSignInWrapper.getInstance().isLogin());
        GoogleSignInWrapper.signOut();
        assertFalse(GoogleSignInWrapper.getInstance().isLogin());
    }
}
