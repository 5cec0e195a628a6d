/*
 * Stand-in for the Deezer Android SDK (not served by any registry here): the policy that allows
 * playing on both Wi-Fi and mobile networks.
 */
package com.deezer.sdk.player.networkcheck;

public class WifiAndMobileNetworkStateChecker implements NetworkStateChecker {
}
