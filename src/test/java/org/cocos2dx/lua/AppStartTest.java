/*
 * Checks start order: the application is MyApplication, is reachable through
 * MyApplication.getApplication before any activity starts and has logged its init line, and the
 * launched activity becomes AppActivity.appActivity.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startsApplicationThenActivity() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.getApplication());
        assertEquals("init com.telratec.hkmj YOUR_CRASHEYE_APP_KEY", ShadowLog.getLogsForTag("Crasheye").get(0).msg);
        AppActivity activity = Launch.app();
        assertSame(activity, AppActivity.appActivity);
    }
}
