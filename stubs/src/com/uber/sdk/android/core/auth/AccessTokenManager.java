/*
 * Stand-in for the Uber Android SDK (not served by any registry here): keeps the Uber access
 * token in SharedPreferences ("uberSdkAccessTokenConfig").
 */
package com.uber.sdk.android.core.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.uber.sdk.core.auth.AccessToken;
import com.uber.sdk.core.auth.AccessTokenStorage;
import com.uber.sdk.core.auth.Scope;

public class AccessTokenManager implements AccessTokenStorage {

    private final SharedPreferences preferences;
    /** The app's context, where LoginManager reads its settings. */
    final Context context;

    public AccessTokenManager(Context context) {
        this.context = context.getApplicationContext();
        preferences = context.getSharedPreferences("uberSdkAccessTokenConfig", Context.MODE_PRIVATE);
    }

    @Override
    public AccessToken getAccessToken() {
        String token = preferences.getString("token", null);
        if (token == null) {
            return null;
        }
        return new AccessToken(preferences.getLong("expiresIn", 0), preferences.getString("scopes", ""), token,
                preferences.getString("refreshToken", null), preferences.getString("tokenType", null));
    }

    @Override
    public void setAccessToken(AccessToken accessToken) {
        preferences.edit()
                .putLong("expiresIn", accessToken.getExpiresIn())
                .putString("scopes", Scope.toStandardString(accessToken.getScopes()))
                .putString("token", accessToken.getToken())
                .putString("refreshToken", accessToken.getRefreshToken())
                .putString("tokenType", accessToken.getTokenType())
                .apply();
    }

    @Override
    public void removeAccessToken() {
        // This clears every entry in the preferences file. The SDK's manager keeps entries under
        // an access-token key and removes only that key's entries.
        preferences.edit().clear().apply();
    }
}
