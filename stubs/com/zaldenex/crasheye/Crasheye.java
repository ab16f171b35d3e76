/*
 * Stand-in for the Crasheye crash-report SDK, a service that can't be reached here: it only logs
 * that it was started.
 */
package com.zaldenex.crasheye;

import android.content.Context;
import android.util.Log;

public class Crasheye {
    public static void initWithNativeHandle(Context context, String appKey) {
        Log.i("Crasheye", "init " + context.getPackageName() + " " + appKey);
    }
}
