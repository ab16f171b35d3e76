/*
 * Stand-in for the Facebook SDK's FacebookSdk (the SDK ships as AARs this build can't load):
 * only the version query.
 */
package com.facebook;

public class FacebookSdk {
    public static String getSdkVersion() {
        // Fixed string; the SDK returns its version.
        return "stand-in";
    }
}
