/*
 * Stand-in for the Deezer Android SDK (not served by any registry here): builds the API
 * requests the app makes.
 */
package com.deezer.sdk.network.request;

public class DeezerRequestFactory {

    public static DeezerRequest requestCurrentUserPlaylists() {
        return new DeezerRequest("user/me/playlists");
    }

    public static DeezerRequest requestPlaylist(long playlistId) {
        return new DeezerRequest("playlist/" + playlistId);
    }
}
