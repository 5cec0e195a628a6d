/*
 * Stand-in for the Deezer Android SDK (not served by any registry here): states of the player.
 */
package com.deezer.sdk.player.event;

public enum PlayerState {
    STARTED,
    WAITING_FOR_DATA,
    PLAYING,
    PAUSED,
    PLAYBACK_COMPLETED,
    STOPPED,
    RELEASED
}
