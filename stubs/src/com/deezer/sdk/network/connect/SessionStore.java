/*
 * Stand-in for the Deezer Android SDK (not served by any registry here): keeps the connection's
 * access token and user id in SharedPreferences ("deezer_session") and puts them back.
 */
package com.deezer.sdk.network.connect;

import android.content.Context;
import android.content.SharedPreferences;

import com.deezer.sdk.model.User;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionStore {

    private static final String PREFERENCES = "deezer_session";

    public boolean save(DeezerConnect deezerConnect, Context context) {
        if (deezerConnect.accessToken == null) {
            return false;
        }
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("access_token", deezerConnect.accessToken)
                .putLong("user_id", deezerConnect.currentUser.getId())
                .commit();
    }

    /**
     * @return true when a session of this user was saved; the connection then uses it.
     */
    public boolean restore(long userId, DeezerConnect deezerConnect, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String accessToken = preferences.getString("access_token", null);
        if (accessToken == null || preferences.getLong("user_id", -1) != userId) {
            return false;
        }
        try {
            deezerConnect.currentUser = new User(new JSONObject().put("id", userId));
        } catch (JSONException e) {
            return false;
        }
        deezerConnect.accessToken = accessToken;
        return true;
    }
}
