/*
 * Stand-in for Google Play services' Scope (not available here): one OAuth 2.0 scope.
 */
package com.google.android.gms.common.api;

public final class Scope {
    private final String uri;

    /**
     * Unlike Play services' Scope, this one has no equals by uri.
     */
    public Scope(String uri) {
        this.uri = uri;
    }

    public String getScopeUri() {
        return uri;
    }
}
