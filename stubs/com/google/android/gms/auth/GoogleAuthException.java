/*
 * Stand-in for Google Play services' GoogleAuthException (not available here): a token request
 * failed. GoogleAccountCredential (google-api-client-android) catches it.
 */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
