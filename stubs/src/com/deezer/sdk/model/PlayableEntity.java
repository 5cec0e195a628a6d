/*
 * Stand-in for the Deezer Android SDK (not served by any registry here): something the player
 * can play (a track).
 */
package com.deezer.sdk.model;

public interface PlayableEntity {
}
