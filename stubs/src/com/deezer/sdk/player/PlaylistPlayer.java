/*
 * Stand-in for the Deezer Android SDK (not served by any registry here): plays a playlist
 * without audio. It loads the playlist through the DeezerConnect, then keeps the current track,
 * its position (advanced every second on the main looper) and the state, moves to the next
 * track when one ends, and tells its listeners.
 */
package com.deezer.sdk.player;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.deezer.sdk.model.Playlist;
import com.deezer.sdk.model.Track;
import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.request.DeezerRequestFactory;
import com.deezer.sdk.network.request.event.JsonRequestListener;
import com.deezer.sdk.player.event.OnPlayerProgressListener;
import com.deezer.sdk.player.event.PlayerState;
import com.deezer.sdk.player.event.PlayerWrapperListener;
import com.deezer.sdk.player.networkcheck.NetworkStateChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing is heard, unlike the Deezer SDK player, which streams the tracks. playPlaylist fetches
 * the playlist through DeezerConnect.requestAsync, and onResult keeps its tracks. playTrack then
 * posts tick, which adds one second to position on each post. At a track's end, tick goes to the
 * next track or sets PLAYBACK_COMPLETED.
 */
public class PlaylistPlayer {

    private static final long TICK = 1000;

    private final DeezerConnect deezerConnect;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<PlayerWrapperListener> playerListeners = new ArrayList<>();
    private final List<OnPlayerProgressListener> progressListeners = new ArrayList<>();
    private PlayerState state = PlayerState.STARTED;
    private long playlistId = -1;
    private List<Track> tracks;
    private int index;
    private long position;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            Track track = tracks.get(index);
            position = Math.min(position + TICK, track.getDuration() * 1000L);
            for (OnPlayerProgressListener listener : new ArrayList<>(progressListeners)) {
                listener.onPlayerProgress(position);
            }
            if (position < track.getDuration() * 1000L) {
                handler.postDelayed(this, TICK);
                return;
            }
            for (PlayerWrapperListener listener : new ArrayList<>(playerListeners)) {
                listener.onTrackEnded(track);
            }
            if (index + 1 < tracks.size()) {
                playTrack(index + 1);
            } else {
                state = PlayerState.PLAYBACK_COMPLETED;
                for (PlayerWrapperListener listener : new ArrayList<>(playerListeners)) {
                    listener.onAllTracksEnded();
                }
            }
        }
    };

    public PlaylistPlayer(Application application, DeezerConnect deezerConnect, NetworkStateChecker networkStateChecker) {
        this.deezerConnect = deezerConnect;
    }

    public void addPlayerListener(PlayerWrapperListener listener) {
        if (!playerListeners.contains(listener)) {
            playerListeners.add(listener);
        }
    }

    public void addOnPlayerProgressListener(OnPlayerProgressListener listener) {
        if (!progressListeners.contains(listener)) {
            progressListeners.add(listener);
        }
    }

    public void removePlayerListener(PlayerWrapperListener listener) {
        playerListeners.remove(listener);
    }

    public void removeOnPlayerProgressListener(OnPlayerProgressListener listener) {
        progressListeners.remove(listener);
    }

    public PlayerState getPlayerState() {
        return state;
    }

    public Track getCurrentTrack() {
        return tracks == null ? null : tracks.get(index);
    }

    /**
     * Plays the playlist from its first track, or resumes it when it is the paused one.
     */
    public void playPlaylist(long playlistId) {
        if (playlistId == this.playlistId && tracks != null && state == PlayerState.PAUSED) {
            state = PlayerState.PLAYING;
            handler.postDelayed(tick, TICK);
        } else {
            playPlaylist(playlistId, 0);
        }
    }

    /**
     * Resumes the paused track where it was.
     */
    public void play() {
        if (state == PlayerState.PAUSED) {
            state = PlayerState.PLAYING;
            handler.postDelayed(tick, TICK);
        }
    }

    public void playPlaylist(final long playlistId, final int trackIndex) {
        handler.removeCallbacks(tick);
        state = PlayerState.WAITING_FOR_DATA;
        deezerConnect.requestAsync(DeezerRequestFactory.requestPlaylist(playlistId), new JsonRequestListener() {
            @Override
            public void onResult(Object result, Object requestId) {
                if (state != PlayerState.WAITING_FOR_DATA || ((Playlist) result).getTracks().isEmpty()) {
                    return;
                }
                PlaylistPlayer.this.playlistId = playlistId;
                tracks = ((Playlist) result).getTracks();
                playTrack(Math.max(0, Math.min(trackIndex, tracks.size() - 1)));
            }

            @Override
            public void onUnparsedResult(String requestResponse, Object requestId) {
                onException(new IllegalStateException(requestResponse), requestId);
            }

            @Override
            public void onException(Exception e, Object requestId) {
                state = PlayerState.STOPPED;
                for (PlayerWrapperListener listener : new ArrayList<>(playerListeners)) {
                    listener.onRequestException(e, requestId);
                }
            }
        });
    }

    /**
     * @return false when the playlist has no such track.
     */
    public boolean skipToTrack(int trackIndex) {
        if (tracks == null || trackIndex < 0 || trackIndex >= tracks.size() || state == PlayerState.RELEASED) {
            return false;
        }
        playTrack(trackIndex);
        return true;
    }

    public boolean skipToPreviousTrack() {
        return skipToTrack(index - 1);
    }

    public boolean skipToNextTrack() {
        return skipToTrack(index + 1);
    }

    public void pause() {
        if (state == PlayerState.PLAYING) {
            handler.removeCallbacks(tick);
            state = PlayerState.PAUSED;
        }
    }

    public void stop() {
        handler.removeCallbacks(tick);
        position = 0;
        state = PlayerState.STOPPED;
    }

    public void release() {
        stop();
        playerListeners.clear();
        progressListeners.clear();
        state = PlayerState.RELEASED;
    }

    private void playTrack(int trackIndex) {
        handler.removeCallbacks(tick);
        index = trackIndex;
        position = 0;
        state = PlayerState.PLAYING;
        for (PlayerWrapperListener listener : new ArrayList<>(playerListeners)) {
            listener.onPlayTrack(tracks.get(index));
        }
        handler.postDelayed(tick, TICK);
    }
}
