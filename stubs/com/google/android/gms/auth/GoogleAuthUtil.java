/*
 * Stand-in for Google Play services' GoogleAuthUtil (not available here), which
 * GoogleAccountCredential (google-api-client-android) asks for OAuth 2.0 access tokens.
 */
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {
    /** No sign-in service is here to issue a token, so the request always fails. */
    public static String getToken(Context context, String accountName, String scope)
            throws IOException, GoogleAuthException {
        throw new GoogleAuthException("no sign-in service to issue a token for " + accountName + " (" + scope + ")");
    }
}
