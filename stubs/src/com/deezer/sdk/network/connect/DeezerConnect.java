/*
 * Stand-in for the Deezer Android SDK (not served by any registry here): sign-in is accepted at
 * once for the catalogue's user, and API requests are answered, as Deezer API JSON and on the
 * main looper, from a small fixed catalogue (the user's playlists with their tracks).
 */
package com.deezer.sdk.network.connect;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.deezer.sdk.model.User;
import com.deezer.sdk.network.connect.event.DialogListener;
import com.deezer.sdk.network.request.DeezerRequest;
import com.deezer.sdk.network.request.event.JsonRequestListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Requests are answered locally rather than over the network, unlike the Deezer SDK, which sends
 * them to the Deezer API. Each call parses CATALOGUE again, and answer() needs an access token set
 * by authorize() or by SessionStore.restore().
 */
public class DeezerConnect {

    /**
     * The catalogue: the user and its playlists (durations in seconds).
     */
    private static final String CATALOGUE = "{'user': {'id': 1001}, 'playlists': ["
            + "{'id': 9001, 'type': 'playlist', 'title': 'Coups de coeur', 'picture_medium': 'http://localhost:8089/assets/playlist-9001.png', 'tracks': {'data': ["
            + "{'title': 'Lever de soleil (version longue)', 'title_short': 'Lever de soleil', 'duration': 214, 'artist': {'name': 'Les Matinaux'}},"
            + "{'title': 'Le quai numéro 4', 'title_short': 'Le quai numéro 4', 'duration': 187, 'artist': {'name': 'Clara Vent'}},"
            + "{'title': 'Café noir', 'title_short': 'Café noir', 'duration': 243, 'artist': {'name': 'Trio Boulevard'}}]}},"
            + "{'id': 9002, 'type': 'playlist', 'title': 'Concentration au bureau', 'picture_medium': 'http://localhost:8089/assets/playlist-9002.png', 'tracks': {'data': ["
            + "{'title': 'Open space', 'title_short': 'Open space', 'duration': 198, 'artist': {'name': 'Nuit Calme'}},"
            + "{'title': 'Pluie fine (piano)', 'title_short': 'Pluie fine', 'duration': 226, 'artist': {'name': 'Élise Marin'}},"
            + "{'title': 'Tableur', 'title_short': 'Tableur', 'duration': 175, 'artist': {'name': 'Nuit Calme'}},"
            + "{'title': 'Dernière réunion', 'title_short': 'Dernière réunion', 'duration': 262, 'artist': {'name': 'Les Matinaux'}}]}},"
            + "{'id': 9003, 'type': 'playlist', 'title': 'Pause déjeuner', 'picture_medium': 'http://localhost:8089/assets/playlist-9003.png', 'tracks': {'data': ["
            + "{'title': 'Terrasse', 'title_short': 'Terrasse', 'duration': 201, 'artist': {'name': 'Trio Boulevard'}},"
            + "{'title': 'Midi pile', 'title_short': 'Midi pile', 'duration': 158, 'artist': {'name': 'Clara Vent'}}]}}]}";

    private final Handler handler = new Handler(Looper.getMainLooper());
    String accessToken;
    User currentUser;

    public DeezerConnect(Context context, String appId) {
    }

    /**
     * Signs the catalogue's user in; the listener gets the new access token.
     */
    public void authorize(Activity activity, String[] permissions, final DialogListener listener) {
        // No login dialog is shown, and the activity and permissions are ignored, unlike the
        // Deezer SDK, which asks the user to sign in; onCancel is never called.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    currentUser = new User(new JSONObject(CATALOGUE).getJSONObject("user"));
                    accessToken = UUID.randomUUID().toString();
                    Bundle values = new Bundle();
                    values.putString("access_token", accessToken);
                    listener.onComplete(values);
                } catch (JSONException e) {
                    listener.onException(e);
                }
            }
        });
    }

    public User getCurrentUser() {
        return currentUser;
    }

    public void requestAsync(final DeezerRequest request, final JsonRequestListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String response;
                try {
                    response = answer(request.getPath());
                } catch (Exception e) {
                    listener.onException(e, request.getId());
                    return;
                }
                listener.onComplete(response, request.getId());
            }
        });
    }

    private String answer(String path) throws JSONException {
        if (accessToken == null) {
            throw new IllegalStateException("No Deezer session");
        }
        JSONArray playlists = new JSONObject(CATALOGUE).getJSONArray("playlists");
        if (path.equals("user/me/playlists")) {
            // Listed playlists come without their tracks, as in the Deezer API.
            JSONArray data = new JSONArray();
            for (int i = 0; i < playlists.length(); i++) {
                JSONObject playlist = playlists.getJSONObject(i);
                playlist.remove("tracks");
                data.put(playlist);
            }
            return new JSONObject().put("data", data).toString();
        }
        for (int i = 0; i < playlists.length(); i++) {
            if (path.equals("playlist/" + playlists.getJSONObject(i).getLong("id"))) {
                return playlists.getJSONObject(i).toString();
            }
        }
        throw new IllegalArgumentException("Unknown Deezer request: " + path);
    }
}
