/*
 * Stand-in for the Deezer Android SDK (not served by any registry here): the network policy
 * given to a player. The stand-in player streams nothing, so it has no member.
 */
package com.deezer.sdk.player.networkcheck;

public interface NetworkStateChecker {
}
