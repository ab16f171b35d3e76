/*
 * Follows a WeChat login from the install check to the reply. Without the com.tencent.mm package,
 * login answers Lua at once with errCode 2. With the package installed, a request intent goes to
 * that package and Lua waits. answer then launches WXEntryActivity with the reply extras, and it
 * delivers them and finishes.
 */
package com.jalbevo.wechat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.telratec.hkmj.wxapi.WXEntryActivity;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.Launch;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WechatSDKHandlerTest {
    private static Activity answer(AppActivity app, Intent extras) {
        // setup runs the full create, start and resume cycle, so the activity has handled the
        // extras before the test checks it.
        Intent i = new Intent(app, WXEntryActivity.class).putExtras(extras);
        return Robolectric.buildActivity(WXEntryActivity.class, i).setup().get();
    }

    @Test
    public void loginNeedsWechatThenGetsItsAnswer() {
        AppActivity app = Launch.app();
        assertFalse(WechatSDKHandler.isWxInstalled());
        WechatSDKHandler.login(1);
        assertEquals("{\"errCode\":2,\"errStr\":\"wechat not installed\"}", Launch.lua(1));

        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wx);
        assertTrue(WechatSDKHandler.isWxInstalled());
        WechatSDKHandler.login(2);
        Intent req = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", req.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", req.getStringExtra("wx_scope"));
        assertEquals("YOUR_WECHAT_APP_ID", req.getStringExtra("wx_appId"));
        // The request only starts WeChat; no answer reaches Lua until the reply arrives.
        assertNull(Launch.lua(2));

        Intent auth = new Intent().putExtra("wx_type", 1).putExtra("wx_errCode", 0)
                .putExtra("wx_code", "c0de").putExtra("wx_lang", "zh_CN").putExtra("wx_country", "CN");
        assertTrue(answer(app, auth).isFinishing());
        assertEquals("{\"errCode\":0,\"code\":\"c0de\",\"lang\":\"zh_CN\",\"country\":\"CN\"}", Launch.lua(2));

        // A reply of type 2 with errCode -2 also makes WXEntryActivity finish; nothing sent to Lua
        // is checked for it.
        Intent share = new Intent().putExtra("wx_type", 2).putExtra("wx_errCode", -2);
        assertTrue(answer(app, share).isFinishing());
    }
}
