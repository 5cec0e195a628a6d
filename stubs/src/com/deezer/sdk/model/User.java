/*
 * Stand-in for the Deezer Android SDK (not served by any registry here): the signed-in user read
 * from its Deezer API JSON (id).
 */
package com.deezer.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

public class User {

    private final long id;

    public User(JSONObject json) throws JSONException {
        id = json.getLong("id");
    }

    public long getId() {
        return id;
    }
}
