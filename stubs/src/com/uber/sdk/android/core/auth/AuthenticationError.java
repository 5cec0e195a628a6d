/*
 * Stand-in for the Uber Android SDK (not served by any registry here): reasons a sign-in fails.
 * The stand-in signs nobody in (see LoginManager), so it names none.
 */
package com.uber.sdk.android.core.auth;

public enum AuthenticationError {
}
