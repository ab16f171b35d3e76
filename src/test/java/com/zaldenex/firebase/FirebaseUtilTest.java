/*
 * Checks that FirebaseUtil's event, user id and user property calls each write one log line under
 * the FirebaseAnalytics tag, in call order.
 */
package com.zaldenex.firebase;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lua.Launch;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FirebaseUtilTest {
    @Test
    public void eventUserIdAndPropertyReachAnalytics() {
        Launch.app();
        HashMap<String, String> params = new HashMap<>();
        params.put("level", "5");
        params.put("character", "hero");
        FirebaseUtil.logEvent("level_up", params);
        FirebaseUtil.setUserId("u42");
        FirebaseUtil.setUserProperty("vip", "gold");
        List<String> got = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) got.add(item.msg);
        // The parameters are not logged in insertion order: level was put first, but character is
        // logged first.
        assertEquals(List.of("event level_up character=hero level=5", "userId u42", "userProperty vip=gold"), got);
    }
}
