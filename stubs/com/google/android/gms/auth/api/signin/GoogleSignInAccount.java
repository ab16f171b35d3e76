/*
 * Stand-in for Google Play services' GoogleSignInAccount (not available here): the account the
 * sign-in screen returned, read from the extras of its result intent.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.content.Intent;
import android.net.Uri;

public class GoogleSignInAccount {
    private final Intent data;

    GoogleSignInAccount(Intent data) {
        this.data = data;
    }

    public String getId() { return data.getStringExtra("id"); }
    public String getEmail() { return data.getStringExtra("email"); }
    public String getDisplayName() { return data.getStringExtra("displayName"); }
    public String getGivenName() { return data.getStringExtra("givenName"); }
    public String getFamilyName() { return data.getStringExtra("familyName"); }
    public String getIdToken() { return data.getStringExtra("idToken"); }
    public String getServerAuthCode() { return data.getStringExtra("serverAuthCode"); }

    public Uri getPhotoUrl() {
        String url = data.getStringExtra("photoUrl");
        return url == null ? null : Uri.parse(url);
    }

    /** The Google account on the device, named by the email; null without one. */
    public Account getAccount() {
        String email = getEmail();
        return email == null ? null : new Account(email, "com.google");
    }
}
