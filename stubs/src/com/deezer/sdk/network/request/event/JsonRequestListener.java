/*
 * Stand-in for the Deezer Android SDK (not served by any registry here): turns a Deezer API JSON
 * answer into playlists (objects of "type" playlist; "data" arrays become lists) and hands them to
 * onResult; an answer it cannot read goes to onUnparsedResult.
 */
package com.deezer.sdk.network.request.event;

import com.deezer.sdk.model.Playlist;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public abstract class JsonRequestListener {

    public abstract void onResult(Object result, Object requestId);

    public abstract void onUnparsedResult(String requestResponse, Object requestId);

    public abstract void onException(Exception e, Object requestId);

    public void onComplete(String response, Object requestId) {
        Object result;
        try {
            result = parse(new JSONObject(response));
        } catch (JSONException e) {
            result = null;
        }
        if (result != null) {
            onResult(result, requestId);
        } else {
            onUnparsedResult(response, requestId);
        }
    }

    private static Object parse(JSONObject json) throws JSONException {
        if (json.has("data")) {
            JSONArray data = json.getJSONArray("data");
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                list.add(parse(data.getJSONObject(i)));
            }
            return list;
        }
        // Unlike the Deezer SDK, which also parses tracks and users, others give null here.
        return json.optString("type").equals("playlist") ? new Playlist(json) : null;
    }
}
