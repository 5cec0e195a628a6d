/*
 * Stand-in for the Deezer Android SDK (not served by any registry here): track events of the
 * player.
 */
package com.deezer.sdk.player.event;

import com.deezer.sdk.model.PlayableEntity;

public interface PlayerWrapperListener {

    void onAllTracksEnded();

    void onTrackEnded(PlayableEntity playableEntity);

    void onRequestException(Exception e, Object requestId);

    void onPlayTrack(PlayableEntity playableEntity);
}
