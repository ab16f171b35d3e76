/*
 * Stand-in for the Facebook SDK's LoginManager. logInWithReadPermissions starts the login screen
 * (action ACTION_LOGIN, the permissions in extra "permissions") for result under REQUEST_CODE.
 * The screen answers RESULT_OK with extras "token", "appId", "userId" and "expires" (ms since the
 * epoch), RESULT_CANCELED, or an "error" message; the answer reaches the registered callback
 * through CallbackManager.onActivityResult.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final int REQUEST_CODE = 0xFB01;

    private static LoginManager instance;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Handler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                String error = data == null ? null : data.getStringExtra("error");
                if (error != null) {
                    callback.onError(new FacebookException(error));
                } else if (resultCode == Activity.RESULT_OK) {
                    AccessToken token = new AccessToken(data.getStringExtra("token"), data.getStringExtra("appId"),
                            data.getStringExtra("userId"), data.getLongExtra("expires", 0));
                    AccessToken.setCurrentAccessToken(token);
                    // The profile is built here from the token's user id alone. The SDK fetches
                    // the profile from the Graph API once the token changes.
                    Profile.setCurrentProfile(new Profile(token.getUserId()));
                    callback.onSuccess(new LoginResult(token));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
