/*
 * Tests LineSDKHandler login against the result intent of the login screen. reply builds that
 * intent with a response code, and the JSON sent to the Lua handle is checked for success, for
 * cancel, for a server error and for results that belong to other requests.
 */
package com.jalbevo.line;

import static com.linecorp.linesdk.auth.LineLoginApi.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.Launch;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LineSDKHandlerTest {
    private AppActivity a;

    private Intent login(int handle) {
        LineSDKHandler.login(handle);
        // Returns the intent that login started, so the test can answer that same request.
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    private static Intent reply(String code) {
        return new Intent().putExtra(EXTRA_RESPONSE_CODE, code);
    }

    @Test
    public void loginGivesTokenAndUserId() {
        a = Launch.app();
        Intent sent = login(5);
        // The login intent carries the channel id under EXTRA_CHANNEL_ID.
        assertEquals("YOUR_LINE_CHANNEL_ID", sent.getStringExtra(EXTRA_CHANNEL_ID));
        shadowOf(a).receiveResult(sent, Activity.RESULT_OK,
                reply("SUCCESS").putExtra(EXTRA_ACCESS_TOKEN, "tk").putExtra(EXTRA_USER_ID, "U9"));
        assertEquals("{\"errCode\":0,\"errStr\":\"\",\"errLog\":\"\",\"token\":\"tk\",\"userId\":\"U9\"}",
                Launch.lua(5));
    }

    @Test
    public void cancelErrorAndOtherRequests() {
        a = Launch.app();
        ShadowActivity s = shadowOf(a);
        Intent sent = login(6);
        Intent other = new Intent("other");
        a.startActivityForResult(other, 7);
        // A result for request code 7 is ignored, so nothing has reached handle 6 yet.
        s.receiveResult(other, Activity.RESULT_OK, reply("SUCCESS"));
        assertNull(Launch.lua(6));
        s.receiveResult(sent, Activity.RESULT_CANCELED, reply("CANCEL"));
        // A CANCEL response maps to errCode 1.
        assertTrue(Launch.lua(6).startsWith("{\"errCode\":1,"));
        sent = login(8);
        s.receiveResult(sent, Activity.RESULT_OK,
                reply("SERVER_ERROR").putExtra(EXTRA_HTTP_RESPONSE_CODE, 503).putExtra(EXTRA_ERROR_MESSAGE, "down"));
        String got = Launch.lua(8);
        // SERVER_ERROR maps to errCode 2, with the HTTP status in errStr (here responseCode:503)
        // and the error message in errLog.
        assertTrue(got, got.startsWith("{\"errCode\":2,\"errStr\":\"responseCode:503\",\"errLog\":\""));
        assertTrue(got, got.contains("down"));
    }
}
