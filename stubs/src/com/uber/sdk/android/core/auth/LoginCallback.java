/*
 * Stand-in for the Uber Android SDK (not served by any registry here): outcome of an Uber
 * sign-in.
 */
package com.uber.sdk.android.core.auth;

import com.uber.sdk.core.auth.AccessToken;

public interface LoginCallback {

    void onLoginCancel();

    void onLoginError(AuthenticationError error);

    void onLoginSuccess(AccessToken accessToken);

    void onAuthorizationCodeReceived(String authorizationCode);
}
