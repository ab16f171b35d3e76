/*
 * Stand-in for the Facebook SDK's Profile: the logged-in user's profile (here only the user id),
 * set by a login and cleared by logout; null when no one is logged in.
 */
package com.facebook;

public class Profile {
    private static Profile current;

    private final String id;

    public Profile(String id) {
        this.id = id;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }
}
