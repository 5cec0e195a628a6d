/*
 * Stand-in for the Deezer Android SDK (not served by any registry here): an artist read from
 * its Deezer API JSON (name).
 */
package com.deezer.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Artist {

    private final String name;

    public Artist(JSONObject json) throws JSONException {
        name = json.getString("name");
    }

    public String getName() {
        return name;
    }
}
