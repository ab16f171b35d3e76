/*
 * Checks the ShareToken helpers against a simulated package manager. canOpenApp reports each
 * '#'-separated package in a JSON object, as 1 when installed and 0 otherwise, and gives an empty
 * string for null input or a list made only of separators. openApp launches a MAIN intent at the
 * named component, and checkMethod tells whether a class exists and has a method of that name.
 */
package cn.com.telratec.qyq.sharetoken;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.Launch;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTokenTest {
    @Test
    public void findsInstalledAppsAndOpensThem() {
        AppActivity a = Launch.app();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        shadowOf(a.getPackageManager()).installPackage(info);
        // Only com.tencent.mm was installed above, so it maps to 1 and com.other maps to 0.
        assertEquals("{\"com.tencent.mm\":1,\"com.other\":0}", ShareToken.canOpenApp("com.tencent.mm#com.other"));
        assertEquals("", ShareToken.canOpenApp("##"));
        assertEquals("", ShareToken.canOpenApp(null));

        ShareToken.openApp("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertEquals("com.tencent.mm.ui.LauncherUI", started.getComponent().getClassName());

        assertTrue(ShareToken.checkMethod("org.cocos2dx.lua.AppActivity", "getLocalPicture"));
        assertFalse(ShareToken.checkMethod("org.cocos2dx.lua.AppActivity", "noSuchMethod"));
        assertFalse(ShareToken.checkMethod("no.such.Class", "getLocalPicture"));
    }
}
