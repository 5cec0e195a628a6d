/*
 * Stand-in for the Deezer Android SDK (not served by any registry here): a track read from its
 * Deezer API JSON (title, title_short, duration in seconds, artist).
 */
package com.deezer.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Track implements PlayableEntity {

    private final String title;
    private final String shortTitle;
    private final int duration;
    private final Artist artist;

    public Track(JSONObject json) throws JSONException {
        title = json.getString("title");
        shortTitle = json.optString("title_short", title);
        duration = json.getInt("duration");
        artist = new Artist(json.getJSONObject("artist"));
    }

    public String getTitle() {
        return title;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    /**
     * @return the duration in seconds.
     */
    public int getDuration() {
        return duration;
    }

    public Artist getArtist() {
        return artist;
    }
}
