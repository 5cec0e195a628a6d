/*
 * Stand-in for the Uber Android SDK (not served by any registry here): gives the session the
 * API calls use, with the stored access token when there is one, else with the configuration's
 * server token. The sign-in screen itself is not rebuilt.
 */
package com.uber.sdk.android.core.auth;

import com.uber.sdk.android.core.UberSdk;
import com.uber.sdk.core.auth.AccessTokenStorage;
import com.uber.sdk.core.client.AccessTokenSession;
import com.uber.sdk.core.client.ServerTokenSession;
import com.uber.sdk.core.client.Session;
import com.uber.sdk.core.client.SessionConfiguration;

public class LoginManager {

    private final AccessTokenStorage accessTokenStorage;

    public LoginManager(AccessTokenStorage accessTokenStorage, LoginCallback loginCallback) {
        this.accessTokenStorage = accessTokenStorage;
    }

    public Session<?> getSession() {
        SessionConfiguration configuration = UberSdk.getDefaultSessionConfiguration();
        if (configuration.getServerToken() != null && accessTokenStorage.getAccessToken() == null) {
            return new ServerTokenSession(configuration);
        }
        return new AccessTokenSession(configuration, accessTokenStorage);
    }
}
