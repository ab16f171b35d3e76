/*
 * Tests IabUtil purchases and consumption against a billing client whose products and payment are
 * set by test hooks. buy inits with the product list and a Lua handle, purchases, idles the main
 * looper so the asynchronous answers land, then parses the JSON sent to that handle. logged counts
 * IabUtil log lines that contain a given text and is used to count consume retries.
 */
package com.zaldenex.googleplay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;

import java.util.ArrayList;
import java.util.Arrays;

import org.cocos2dx.lua.Launch;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** IabUtil is a singleton kept across tests: each test inits it again with its own handles. */
@RunWith(RobolectricTestRunner.class)
public class IabUtilTest {
    private static final ArrayList<String> IDS = new ArrayList<String>(Arrays.asList("gem10", "gem50"));

    private static JSONObject buy(int cb, String id) throws Exception {
        IabUtil.init(IDS, cb);
        IabUtil.purchase(id);
        shadowOf(Looper.getMainLooper()).idle();
        return new JSONObject(Launch.lua(cb));
    }

    private static int logged(String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IabUtil")) {
            if (item.msg.contains(text)) n++;
        }
        return n;
    }

    @Test
    public void buysUnpaidUnlessTheTestPays() throws Exception {
        Launch.app();
        BillingClient.sellForTest("gem10", "10 gems", "$0.99");
        // gem50 was never offered through sellForTest, and the purchase answers with respCode
        // 1000.
        assertEquals(1000, buy(11, "gem50").getInt("respCode"));
        // The stand-in answers an unpaid flow with USER_CANCELED.
        assertEquals(1, buy(12, "gem10").getInt("respCode"));
        BillingClient.payNextForTest();
        JSONObject paid = buy(13, "gem10");
        assertEquals(0, paid.getInt("respCode"));
        assertEquals("gem10", paid.getString("sku"));
        assertFalse(paid.getString("purchaseToken").isEmpty());
        // Owned and unconsumed: reported again on the next connection.
        IabUtil.init(IDS, 14);
        // The owned purchase comes back on init as the same JSON that the purchase produced.
        assertEquals(paid.toString(), Launch.lua(14));
        IabUtil.consume(paid.getString("purchaseToken"));
        IabUtil.init(IDS, 15);
        // After consume, init reports nothing; the consume succeeded on its first try, so no retry
        // was logged.
        assertNull(Launch.lua(15));
        assertEquals(0, logged("retry consume"));
    }

    @Test
    public void failingConsumeIsRetriedFiveMoreTimes() {
        Launch.app();
        IabUtil.init(IDS, 21);
        IabUtil.consume("unknown-token");
        // One first attempt plus five retries gives six responses with code 8, followed by a
        // single final error line.
        assertEquals(6, logged("onConsumeResponse:8,unknown-token"));
        assertEquals(5, logged("retry consume"));
        assertEquals(1, logged("consume error:8 after 5 retry"));
    }
}
