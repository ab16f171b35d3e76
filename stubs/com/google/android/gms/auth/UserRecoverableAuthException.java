/*
 * Stand-in for Google Play services' UserRecoverableAuthException (not available here): a token
 * request the user could fix. GoogleAccountCredential (google-api-client-android) catches it,
 * so the class must load; nothing here throws it.
 */
package com.google.android.gms.auth;

public class UserRecoverableAuthException extends GoogleAuthException {
    public UserRecoverableAuthException(String message) {
        super(message);
    }
}
