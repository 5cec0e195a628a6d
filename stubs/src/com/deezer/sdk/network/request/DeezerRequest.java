/*
 * Stand-in for the Deezer Android SDK (not served by any registry here): a Deezer API path
 * (e.g. "playlist/12") and the id its answer is delivered with.
 */
package com.deezer.sdk.network.request;

public class DeezerRequest {

    private final String path;
    private String id;

    public DeezerRequest(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
