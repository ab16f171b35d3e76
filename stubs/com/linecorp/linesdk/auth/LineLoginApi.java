/*
 * Stand-in for the LINE SDK's LineLoginApi. getLoginIntent makes the intent that opens LINE's
 * login screen, with the channel id and scopes; getLoginResultFromIntent reads what that screen
 * returned, under the EXTRA_* keys below.
 */
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;

import java.util.ArrayList;

public class LineLoginApi {
    public static final String ACTION_LOGIN = "com.linecorp.linesdk.auth.LOGIN";
    public static final String EXTRA_CHANNEL_ID = "channel_id";
    public static final String EXTRA_SCOPES = "scopes";
    /** The LineApiResponseCode's name. */
    public static final String EXTRA_RESPONSE_CODE = "response_code";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_HTTP_RESPONSE_CODE = "http_response_code";
    public static final String EXTRA_ERROR_MESSAGE = "error_message";

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope scope : params.getScopes()) {
            scopes.add(scope.getCode());
        }
        // The LINE SDK's intent instead opens its own authentication activity, not an action
        // string.
        return new Intent(ACTION_LOGIN)
                .putExtra(EXTRA_CHANNEL_ID, channelId)
                .putStringArrayListExtra(EXTRA_SCOPES, scopes);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        if (intent == null) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, null,
                    new LineApiError(-1, "Callback intent is null"));
        }
        LineApiResponseCode code = LineApiResponseCode.valueOf(intent.getStringExtra(EXTRA_RESPONSE_CODE));
        if (code == LineApiResponseCode.SUCCESS) {
            return new LineLoginResult(code,
                    new LineCredential(new LineAccessToken(intent.getStringExtra(EXTRA_ACCESS_TOKEN))),
                    new LineProfile(intent.getStringExtra(EXTRA_USER_ID)), null);
        }
        return new LineLoginResult(code, null, null, new LineApiError(
                intent.getIntExtra(EXTRA_HTTP_RESPONSE_CODE, -1), intent.getStringExtra(EXTRA_ERROR_MESSAGE)));
    }
}
