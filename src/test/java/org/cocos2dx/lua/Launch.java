/*
 * Tests call app() to get a freshly launched AppActivity, drive it, then read results back with
 * lua(handle), which scans every line the bridge logged under its tag for the form "call <handle>
 * <value>".
 */
package org.cocos2dx.lua;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Test helper: starts the app as Android does and reads what Lua got from the bridge's log. */
public class Launch {
    public static AppActivity app() {
        // Earlier tests' activities are never destroyed: free the phone-state util for this one.
        MyPhoneStateUtil.getInstance().uninit();
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** The last value Lua got under this handle, or null. */
    public static String lua(int handle) {
        String got = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
            // The space after the handle stops handle 3 from matching "call 31 ...". The loop
            // keeps overwriting got, so when a handle was called more than once the newest line
            // wins.
            if (item.msg.startsWith("call " + handle + " ")) {
                got = item.msg.substring(("call " + handle + " ").length());
            }
        }
        return got;
    }
}
