/*
 * Stand-in for the Deezer Android SDK (not served by any registry here): position of the
 * current track.
 */
package com.deezer.sdk.player.event;

public interface OnPlayerProgressListener {

    /**
     * @param progress position in the current track, in milliseconds.
     */
    void onPlayerProgress(long progress);
}
