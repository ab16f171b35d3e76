/*
 * Stand-in for the LINE SDK's LineApiResponseCode (the LINE SDK is not available here): how a LINE
 * login ended.
 */
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    SUCCESS,
    CANCEL,
    SERVER_ERROR,
    NETWORK_ERROR,
    INTERNAL_ERROR
}
