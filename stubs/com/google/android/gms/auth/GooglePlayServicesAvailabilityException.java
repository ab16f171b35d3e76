/*
 * Stand-in for Google Play services' GooglePlayServicesAvailabilityException (not available
 * here): Play services missing or out of date. GoogleAccountCredential (google-api-client-android)
 * catches it, so the class must load; nothing here throws it.
 */
package com.google.android.gms.auth;

public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {
    public GooglePlayServicesAvailabilityException(String message) {
        super(message);
    }
}
