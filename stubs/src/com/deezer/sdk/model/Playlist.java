/*
 * Stand-in for the Deezer Android SDK (not served by any registry here): a playlist read from
 * its Deezer API JSON (id, title, picture_medium, tracks.data); it is parcelled as that JSON.
 */
package com.deezer.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Playlist implements Parcelable {

    private final JSONObject json;
    private final long id;
    private final String title;
    private final String mediumImageUrl;
    private final List<Track> tracks = new ArrayList<>();

    public Playlist(JSONObject json) throws JSONException {
        this.json = json;
        id = json.getLong("id");
        title = json.getString("title");
        mediumImageUrl = json.optString("picture_medium", null);
        JSONObject trackList = json.optJSONObject("tracks");
        if (trackList != null) {
            JSONArray data = trackList.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                tracks.add(new Track(data.getJSONObject(i)));
            }
        }
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMediumImageUrl() {
        return mediumImageUrl;
    }

    /**
     * @return the tracks; empty for a playlist listed without its tracks.
     */
    public List<Track> getTracks() {
        return tracks;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json.toString());
    }

    public static final Creator<Playlist> CREATOR = new Creator<Playlist>() {
        @Override
        public Playlist createFromParcel(Parcel in) {
            try {
                return new Playlist(new JSONObject(in.readString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public Playlist[] newArray(int size) {
            return new Playlist[size];
        }
    };
}
