/*
 * Stand-in for Google Play services' GoogleSignIn (sign-in entry point, not available here).
 * Hands out clients, reads the account the sign-in screen returned, and keeps the last one.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    /** The last signed-in account, or null; cleared by GoogleSignInClient.signOut(). */
    static GoogleSignInAccount sLast;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /** A completed task with the returned account, or with null when the screen returned none. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        // Play services gives a failed task holding an ApiException here, and its getResult
        // throws; this stub returns a completed task with a null result.
        if (data == null || data.getStringExtra("id") == null) {
            return new Task<>(null);
        }
        sLast = new GoogleSignInAccount(data);
        return new Task<>(sLast);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return sLast;
    }
}
