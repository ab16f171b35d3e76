/*
 * Lets Lua check and request runtime permissions through AppActivity.appActivity.
 * requestPermissions stores one Lua callback handle. Below API 23 it answers at once with every
 * permission granted; otherwise it starts the system request with code 123.
 * onRequestPermissionsResult, given that request's result, posts the notification to the GL
 * thread. Lua receives JSON such as {"results":{"android.permission.CAMERA":"granted"}}, after
 * which the handle is released and reset to 0.
 */
package org.cocos2dx.lua;

import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

public class PermissionHandler {
    /**
     * Pending Lua handle; 0 or below means there is nothing to notify.
     */
    private static int s_callbackPermissions = 0;
    private final static int REQUEST_CODE = 123;

    /**
     * Below API 23 every permission is reported "granted", since runtime permission checks start
     * at 23; otherwise the result is "granted", "denied", or "invalid permission" for an empty
     * name.
     */
    public static String checkPermission(String permission) {
        if (Build.VERSION.SDK_INT < 23) {
            return "granted";
        }

        if ("".equals(permission)) {
            return "invalid permission";
        }

        int permissionCheck = AppActivity.appActivity.checkSelfPermission(permission);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            return "denied";
        }
        return "granted";
    }

    /**
     * Below API 23 Lua is notified synchronously, before "low_android_version" is returned;
     * otherwise "success" only means the request was started and the result arrives later.
     */
    public static String requestPermissions(ArrayList<String> permissions, int callback) {
        s_callbackPermissions = callback;
        String[] perms = new String[permissions.size()];
        permissions.toArray(perms);
        if (Build.VERSION.SDK_INT < 23) {
            int[] results = new int[permissions.size()];
            for (int i = 0; i < permissions.size(); i++) {
                results[i] = PackageManager.PERMISSION_GRANTED;
            }
            notifyLuaOfRequestPermissions(perms, results);
            return "low_android_version";
        }

        AppActivity.appActivity.requestPermissions(perms, REQUEST_CODE);
        return "success";
    }

    /**
     * results[i] belongs to perms[i]. If building the JSON throws, whatever was built (possibly
     * "{}") is still sent. Releasing and zeroing the handle makes a second notify a no-op.
     */
    public static void notifyLuaOfRequestPermissions(String[] perms, int[] results) {
        if (s_callbackPermissions <= 0) {
            return;
        }
        JSONObject resultObj = new JSONObject();
        try {
            JSONObject resultsObj = new JSONObject();
            for (int i = 0; i < perms.length; i++) {
                String permission = perms[i];
                if (results[i] == PackageManager.PERMISSION_GRANTED) {
                    resultsObj.put(permission, "granted");
                } else {
                    resultsObj.put(permission, "denied");
                }
            }
            resultObj.put("results", resultsObj);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String json = resultObj.toString();
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(s_callbackPermissions, json);
        Cocos2dxLuaJavaBridge.releaseLuaFunction(s_callbackPermissions);
        s_callbackPermissions = 0;
    }

    /**
     * Results for any other request code are ignored.
     */
    public static void onRequestPermissionsResult(int requestCode, String perms[], int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            AppActivity.appActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    notifyLuaOfRequestPermissions(perms, grantResults);
                }
            });
        }
    }

    /**
     * Returns the target SDK as a decimal string, e.g. "30".
     */
    public static String getTargetSdkVersion() {
        int targetSdkVersion = AppActivity.appActivity.getApplicationInfo().targetSdkVersion;
        return String.format(Locale.US, "%d", targetSdkVersion);
    }
}
