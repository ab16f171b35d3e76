/*
 * Stand-in for the LINE SDK's LineProfile: the logged-in user's profile (here only the user id).
 */
package com.linecorp.linesdk;

public class LineProfile {
    private final String userId;

    public LineProfile(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
