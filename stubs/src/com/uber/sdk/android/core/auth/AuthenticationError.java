/*
 * Stand-in for the Uber Android SDK (not served by any registry here): reasons a sign-in fails.
 */
package com.uber.sdk.android.core.auth;

public enum AuthenticationError {
    CONNECTION_FAILED,
    INVALID_SCOPE,
    UNAVAILABLE,
    UNKNOWN
}
