/*
 * Covers the smaller device helpers reached from Lua: phone call state and audio focus changes,
 * the network status receiver, permission checks and requests, the restart service, and
 * MyApplication's invite code and foreground check. Each test launches AppActivity, sets or feeds
 * a simulated system service, then reads what reached the Lua handle or the returned value.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceHelpersTest {
    @Test
    public void callStateAndAudioFocusReachLua() {
        AppActivity a = Launch.app();
        MyPhoneStateUtil.setLuaCallback(5);
        MyPhoneStateUtil.setAudioFocusChangedCallback(6);
        shadowOf(a.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // Ringing is reported as the word ringing, while audio focus loss is passed on as its raw
        // value -1.
        assertEquals("{\"state\":\"ringing\"}", Launch.lua(5));
        shadowOf(a.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertEquals("{\"state\":-1}", Launch.lua(6));
        // Setting -1 releases the previous handle 5 through the bridge, and that release is the
        // third bridge log line.
        MyPhoneStateUtil.setLuaCallback(-1);
        assertEquals("release 5", ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG).get(2).msg);
    }

    @Test
    public void networkStatusReachesLua() {
        AppActivity a = Launch.app();
        ConnectivityManager cm = a.getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Lua receives this type name in lower case, so WIFI arrives as wifi.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(wifi);
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Until a callback is set the receiver delivers nothing, because -1 is the no-callback
        // value.
        assertNull("no callback set", Launch.lua(-1));
        AppActivity.setNetworkStatusCallback(8);
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("wifi", Launch.lua(8));
        // A null active network is reported as no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no connection", Launch.lua(8));
    }

    @Test
    public void permissionsAreCheckedAndRequested() {
        AppActivity a = Launch.app();
        String camera = android.Manifest.permission.CAMERA;
        // An empty name is reported as invalid permission rather than denied.
        assertEquals("invalid permission", PermissionHandler.checkPermission(""));
        assertEquals("denied", PermissionHandler.checkPermission(camera));
        shadowOf(a.getApplication()).grantPermissions(camera);
        assertEquals("granted", PermissionHandler.checkPermission(camera));
        // The target SDK version comes back as a string.
        assertEquals("34", PermissionHandler.getTargetSdkVersion());

        assertEquals("success", PermissionHandler.requestPermissions(new ArrayList<>(Arrays.asList(camera, "p.B")), 9));
        assertArrayEquals(new String[] {camera, "p.B"}, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        int[] results = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED};
        // Only request code 123 is answered; 124 leaves handle 9 untouched.
        a.onRequestPermissionsResult(124, new String[] {camera, "p.B"}, results);
        assertNull("other request code", Launch.lua(9));
        a.onRequestPermissionsResult(123, new String[] {camera, "p.B"}, results);
        // Each permission maps to granted or denied through the entry at the same index in
        // grantResults.
        assertEquals("{\"results\":{\"android.permission.CAMERA\":\"granted\",\"p.B\":\"denied\"}}", Launch.lua(9));
    }

    @Test
    public void restartStartsNewActivityThenStops() throws Exception {
        AppActivity a = Launch.app();
        AppActivity.restartApp();
        Intent started = shadowOf(a.getApplication()).getNextStartedService();
        assertEquals(RebootService.class.getName(), started.getComponent().getClassName());
        ServiceController<RebootService> service = Robolectric.buildService(RebootService.class, started).create().startCommand(0, 1);
        // The service stops itself asynchronously, so the test polls up to 100 times at 50 ms,
        // about five seconds in all.
        for (int i = 0; i < 100 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            Thread.sleep(50);
        }
        Intent next = shadowOf(a.getApplication()).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void inviteCodeIsReadOnceAndForegroundFollowsImportance() {
        Launch.app();
        MyApplication app = MyApplication.getApplication();
        app.setInviteCode("AB12");
        assertEquals("AB12", app.getInviteCode());
        // The invite code is handed out once, and the second read gives null.
        assertNull(app.getInviteCode());
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = app.getPackageName();
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Arrays.asList(info));
        // The foreground check follows this package's process importance: FOREGROUND gives true
        // and CACHED gives false.
        assertTrue(MyApplication.isForeground(app));
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        assertFalse(MyApplication.isForeground(app));
    }
}
