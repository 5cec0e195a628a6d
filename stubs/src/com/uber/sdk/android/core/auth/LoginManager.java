/*
 * Stand-in for the Uber Android SDK (not served by any registry here): gives the session the
 * API calls use, with the stored access token when there is one, else with the configuration's
 * server token. The calls go to the host of the app's "uber_endpoint_host" string setting when it
 * has one (e.g. a local server standing in for Uber's API), else to the configuration's own host.
 * The sign-in screen itself is not rebuilt.
 */
package com.uber.sdk.android.core.auth;

import android.content.Context;

import com.uber.sdk.android.core.UberSdk;
import com.uber.sdk.core.client.AccessTokenSession;
import com.uber.sdk.core.client.ServerTokenSession;
import com.uber.sdk.core.client.Session;
import com.uber.sdk.core.client.SessionConfiguration;

public class LoginManager {

    private final AccessTokenManager accessTokenManager;

    /**
     * The callback is dropped because no sign-in runs here. The SDK's manager keeps it and reports
     * sign-in results to it.
     */
    public LoginManager(AccessTokenManager accessTokenManager, LoginCallback loginCallback) {
        this.accessTokenManager = accessTokenManager;
    }

    public Session<?> getSession() {
        SessionConfiguration configuration = endpointFromSettings(UberSdk.getDefaultSessionConfiguration());
        if (configuration.getServerToken() != null && accessTokenManager.getAccessToken() == null) {
            return new ServerTokenSession(configuration);
        }
        return new AccessTokenSession(configuration, accessTokenManager);
    }

    private SessionConfiguration endpointFromSettings(SessionConfiguration c) {
        Context context = accessTokenManager.context;
        int id = context.getResources().getIdentifier("uber_endpoint_host", "string", context.getPackageName());
        if (id == 0) {
            return c;
        }
        final String host = context.getString(id);
        return new SessionConfiguration(c.getClientId(), c.getClientSecret(), c.getServerToken(), c.getRedirectUri(),
                c.getEndpointRegion(), c.getEnvironment(), c.getScopes(), c.getCustomScopes(), c.getLocale()) {
            @Override
            public String getEndpointHost() {
                return host;
            }
        };
    }
}
