/*
 * Stand-in for the Facebook SDK's AccessToken: the token a login gave, with its app id, user id
 * and expiry; the current one is kept until logout.
 */
package com.facebook;

public class AccessToken {
    private static AccessToken current;

    private final String token;
    private final String applicationId;
    private final String userId;
    private final long expires;

    /** expires: the time, in ms since the epoch, at which the token stops working. */
    public AccessToken(String token, String applicationId, String userId, long expires) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * Kept only in memory here. The SDK also saves the token and tells listeners it changed.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expires;
    }

    @Override
    public String toString() {
        return "{AccessToken user:" + userId + " app:" + applicationId + "}";
    }
}
