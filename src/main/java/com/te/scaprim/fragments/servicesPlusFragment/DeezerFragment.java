/*
 * Signs the user in to Deezer through its SDK, loads their playlists, shows one playlist's tracks,
 * and drives a `PlaylistPlayer` with play, pause, previous and next controls. The connection, the
 * player, the chosen playlist, the playlist list and the last progress value are static, so they
 * outlive any one view and let a rebuilt screen pick up the running playback. `onCreateView`
 * caches views first, then restores the session, which may load playlists or redraw the current
 * one. The two listener fields write player events into the views. They are attached by
 * `newPlayer` and `refreshPlaylistInfo`, and detached in `onDestroyView`.
 */
package com.te.scaprim.fragments.servicesPlusFragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.deezer.sdk.model.PlayableEntity;
import com.deezer.sdk.model.Playlist;
import com.deezer.sdk.model.Track;
import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.connect.SessionStore;
import com.deezer.sdk.network.connect.event.DialogListener;
import com.deezer.sdk.network.request.DeezerRequest;
import com.deezer.sdk.network.request.DeezerRequestFactory;
import com.deezer.sdk.network.request.event.JsonRequestListener;
import com.deezer.sdk.player.PlaylistPlayer;
import com.deezer.sdk.player.event.OnPlayerProgressListener;
import com.deezer.sdk.player.event.PlayerState;
import com.deezer.sdk.player.event.PlayerWrapperListener;
import com.deezer.sdk.player.networkcheck.WifiAndMobileNetworkStateChecker;
import com.te.scaprim.ApplicationController;
import com.te.scaprim.R;
import com.te.scaprim.activities.NavigationActivity;
import com.te.scaprim.fragments.BaseFragment;
import com.te.scaprim.fragments.dialogFragments.PlaylistChoosingDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalTime;

public class DeezerFragment extends BaseFragment
{
    /**
     * One connection shared by every instance, created on the first `initDeezer` call.
     */
    private static DeezerConnect deezerConnect;
    public static PlaylistPlayer player;
    /**
     * The chosen playlist. While it is null, `refreshPlaylistInfo` picks a default from
     * `playlists`.
     */
    public static Playlist playlistToPlay;
    /**
     * Filled by `initPlaylists` with playlists fetched one by one by id. The reference is final,
     * but its contents are cleared and refilled.
     */
    private static final List<Playlist> playlists = new ArrayList<>();

    /**
     * Final with a literal value, so it is a compile-time constant, which is what lets it serve as
     * a case label in the string switch of `initPlaylists`.
     */
    private final String ARG_PLAYLIST_REQUEST_ID = "ARG_PLAYLIST_REQUEST_ID";
    /**
     * Preference key for the signed-in user's id, saved after authorization and read with a
     * default of 0 when no session was ever saved.
     */
    private final String PREFS_USER_ID = "PREFS_USER_ID";
    private SharedPreferences preferences;

    private LinearLayout disconnectedMessage;
    private LinearLayout connectedLayout;

    private ImageView play;
    private ImageView pause;
    private ImageView previous;
    private ImageView next;

    private ImageView playlistPicture;
    private TextView playlistTitle;

    private LinearLayout tracklist;

    private ProgressBar trackProgress;
    /**
     * Static so that a rebuilt view can show the elapsed time in `refreshPlaylistInfo` before the
     * next progress callback arrives.
     */
    private static long currentProgress;
    private TextView currentTrackTitle;
    private TextView currentTrackArtist;
    private TextView currentTrackProgressTime;
    private TextView currentTrackDuration;

    public DeezerFragment()
    {
        this.menuId = R.id.menu_services_plus;
        this.shouldBeAnalysedWithFirebase = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_deezer, container, false);
        // Must be set before `initDeezer`, which reads the stored user id from it.
        preferences = getActivity().getSharedPreferences("deezer_preferences", Context.MODE_PRIVATE);

        // Views are cached first because `initDeezer` may immediately change their visibility and
        // fill them.
        initAllViews(rootView);
        initDeezer();
        initListeners(rootView);
        fillPage(rootView);

        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        // The static player outlives this view: its listeners, which write into the view, go with
        // it, and initDeezer adds them again when the view is made anew
        if (player != null)
        {
            player.removePlayerListener(playerWrapperListener);
            player.removeOnPlayerProgressListener(playerProgressListener);
        }
        super.onDestroyView();
    }

    private void initAllViews(View view)
    {
        disconnectedMessage = (LinearLayout)view.findViewById(R.id.disconnected_message);
        connectedLayout = (LinearLayout)view.findViewById(R.id.connected_layout);

        play = (ImageView)view.findViewById(R.id.player_play_button);
        pause = (ImageView)view.findViewById(R.id.player_pause_button);
        previous = (ImageView)view.findViewById(R.id.player_previous_button);
        next = (ImageView)view.findViewById(R.id.player_next_button);

        playlistPicture = (ImageView)view.findViewById(R.id.playlist_picture);
        playlistTitle = (TextView)view.findViewById(R.id.playlist_title);

        tracklist = (LinearLayout)view.findViewById(R.id.tracklist);

        trackProgress = (ProgressBar)view.findViewById(R.id.track_progress);
        currentTrackTitle = (TextView)view.findViewById(R.id.current_track_title);
        currentTrackArtist = (TextView)view.findViewById(R.id.current_track_artist);
        currentTrackProgressTime = (TextView)view.findViewById(R.id.current_track_progress_time);
        currentTrackDuration = (TextView)view.findViewById(R.id.current_track_duration);
    }

    private void fillPage(View v)
    {
        // TOP
        int momentColor = ((NavigationActivity) getActivity()).home.getTopColor();

        // Select playlist Title
        TextView selectPlaylistTV = (TextView)v.findViewById(R.id.select_playlist_tv);
        selectPlaylistTV.setTextColor(momentColor);

        // Select playlist picture
        ImageView selectPlaylistIV = (ImageView)v.findViewById(R.id.select_playlist_iv);
        selectPlaylistIV.setColorFilter(momentColor, PorterDuff.Mode.SRC_ATOP);

        // Disconnected Message Title
        TextView disconnectedMessageTV = (TextView)v.findViewById(R.id.disconnected_message_tv);
        disconnectedMessageTV.setTextColor(momentColor);

        // Disconnected Message picture
        ImageView disconnectedMessageIV = (ImageView)v.findViewById(R.id.disconnected_message_iv);
        disconnectedMessageIV.setColorFilter(momentColor, PorterDuff.Mode.SRC_ATOP);
    }

    private void initDeezer()
    {
        // Connection with Deezer
        if (deezerConnect == null)
        {
            deezerConnect = new DeezerConnect(getActivity(), "YOUR_DEEZER_APP_ID");
        }

        // Restore session if it exists
        SessionStore sessionStore = new SessionStore();

        // Returns true when a saved session matches the stored user id. On false nothing changes
        // here, and sign-in then starts from the disconnected message's click listener.
        if (sessionStore.restore(preferences.getLong(PREFS_USER_ID, 0), deezerConnect, getActivity()))
        {
            // The session has been restored

            // UI
            disconnectedMessage.setVisibility(View.GONE);
            connectedLayout.setVisibility(View.VISIBLE);

            // A playlist that is already chosen survives from an earlier view, so the list is not
            // fetched again and the running player is kept. Only the views are redrawn.
            if (playlistToPlay == null)
            {
                initPlaylists();
            }
            else
            {
                refreshPlaylistInfo();
            }
        }
    }

    /**
     * Loads playlists in two stages of asynchronous requests, first the user's list and then each
     * playlist by id. `newPlayer` runs right after the first request is sent, before any response
     * arrives.
     */
    private void initPlaylists()
    {
        // Current User playlists requested
        DeezerRequest request = DeezerRequestFactory.requestCurrentUserPlaylists();
        request.setId(ARG_PLAYLIST_REQUEST_ID);

        deezerConnect.requestAsync(request, new JsonRequestListener()
        {
            @Override
            public void onResult(Object result, Object requestId)
            {
                // Request ids were set as strings, so the cast matches the id set on the request
                // above.
                switch ((String) requestId)
                {
                    case ARG_PLAYLIST_REQUEST_ID:
                        final List<Playlist> playlistList = (List) result;
                        // The list is static: a new sign-in or screen fills it again, not twice
                        playlists.clear();

                        for (final Playlist playlist : playlistList)
                        {
                            // One extra request per playlist, each answered in its own callback
                            // that appends to `playlists`.
                            DeezerRequest request = DeezerRequestFactory.requestPlaylist(playlist.getId());

                            deezerConnect.requestAsync(request, new JsonRequestListener()
                            {
                                @Override
                                public void onResult(Object result, Object requestId)
                                {
                                    playlists.add((Playlist) result);

                                    // On refresh toujours la selected playlist !
                                    if (playlistList.indexOf(playlist) == playlistList.size() -1)
                                    {
                                        // Last playlist has been loaded, we can display it
                                        refreshPlaylistInfo();
                                    }
                                }

                                @Override
                                public void onUnparsedResult(String requestResponse, Object requestId)
                                {

                                }

                                @Override
                                public void onException(Exception e, Object requestId)
                                {
                                    e.printStackTrace();
                                }
                            });
                        }
                        break;
                }
            }

            @Override
            public void onUnparsedResult(String requestResponse, Object requestId)
            {

            }

            @Override
            public void onException(Exception e, Object requestId)
            {
                e.printStackTrace();
            }
        });

        // Création du player
        newPlayer();
    }

    /**
     * Picks a default playlist if none is chosen, then rebuilds the picture, title and track rows,
     * and syncs the controls and current-track text with the player.
     */
    private void refreshPlaylistInfo()
    {
        if (playlistToPlay == null && !playlists.isEmpty())
        {
            // With playlists [A, B, C] the default is B, at index 1. With only [A] it is A.
            if (playlists.size() > 1)
            {
                // On commence par la deuxième playlist
                playlistToPlay = playlists.get(1);
            }
            else
            {
                // On prend la première playlist
                playlistToPlay = playlists.get(0);
            }
        }

        Glide.with(getActivity()).load(playlistToPlay.getMediumImageUrl()).into(playlistPicture);
        playlistTitle.setText(playlistToPlay.getTitle());

        // Tracklist
        tracklist.removeAllViews();

        for (Track track : playlistToPlay.getTracks())
        {
            // The index becomes both the shown number and the position passed to the player when
            // the row is tapped.
            tracklist.addView(fillTrackView(track, playlistToPlay.getTracks().indexOf(track)));
        }

        // Current Track View
        if (playlistToPlay != null && player != null)
        {
            // Only the PLAYING state shows the pause button; every other state shows play.
            switch (player.getPlayerState())
            {
                case PLAYING:
                    play.setVisibility(View.GONE);
                    pause.setVisibility(View.VISIBLE);
                    break;

                default:
                    play.setVisibility(View.VISIBLE);
                    pause.setVisibility(View.GONE);
                    break;
            }

            if (player.getCurrentTrack() != null)
            {
                // Instant Track Info
                currentTrackTitle.setText(player.getCurrentTrack().getTitle());
                currentTrackArtist.setText(player.getCurrentTrack().getArtist().getName());

                // Seconds are formatted as mm:ss through a LocalTime
                currentTrackProgressTime.setText(new LocalTime(0, ((int) (currentProgress / 1000)) / 60, ((int) (currentProgress / 1000)) % 60).toString("mm:ss"));
                // Durations are in seconds: 245 becomes `LocalTime(0, 4, 5)` and prints as
                // "04:05". Progress is in milliseconds, so above it is divided by 1000 first.
                currentTrackDuration.setText(new LocalTime(0, player.getCurrentTrack().getDuration() / 60, player.getCurrentTrack().getDuration() % 60).toString("mm:ss"));
            }
            else
            {
                // Default value
                currentTrackTitle.setText("");
                currentTrackArtist.setText("");
                currentTrackProgressTime.setText(getString(R.string.service_deezer_default_duration));
                currentTrackDuration.setText(getString(R.string.service_deezer_default_duration));
                trackProgress.setProgress(0);
            }

            // OnTrackEnded
            player.addPlayerListener(playerWrapperListener);
            player.addOnPlayerProgressListener(playerProgressListener);
        }
    }

    private View fillTrackView(Track track, final int position)
    {
        // Inflated without a parent, and attached afterwards by `refreshPlaylistInfo` through
        // `addView`.
        View child = View.inflate(getActivity(), R.layout.cell_deezer_track, null);

        // Title also contains the position in the playlist to get
        TextView title = (TextView)child.findViewById(R.id.track_title);
        // Positions are 0-based, so the first track reads "1. " followed by its short title.
        String trackPositionAndTitle = String.valueOf(position+1)+". "+track.getShortTitle();
        title.setText(trackPositionAndTitle);

        // Artist
        TextView artist = (TextView)child.findViewById(R.id.track_artist);
        artist.setText(track.getArtist().getName());

        // Duration
        TextView duration = (TextView)child.findViewById(R.id.track_duration);
        String durationTime = new LocalTime(0, track.getDuration()/60, track.getDuration()%60).toString("mm:ss");
        duration.setText(durationTime);

        // Click Listener
        child.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With no current track, the playlist is started at the tapped position. Otherwise
                // the player skips within what it is already playing.
                if (player.getCurrentTrack() == null)
                {
                    player.playPlaylist(playlistToPlay.getId(), position);
                }
                else
                {
                    player.skipToTrack(position);
                }

                play.setVisibility(View.GONE);
                pause.setVisibility(View.VISIBLE);
            }
        });

        return child;
    }

    private void initListeners(final View view)
    {
        // The four control icons share the `default_police` colour tint.
        play.setColorFilter(ContextCompat.getColor(getActivity(), R.color.default_police), PorterDuff.Mode.SRC_ATOP);
        pause.setColorFilter(ContextCompat.getColor(getActivity(), R.color.default_police), PorterDuff.Mode.SRC_ATOP);
        previous.setColorFilter(ContextCompat.getColor(getActivity(), R.color.default_police), PorterDuff.Mode.SRC_ATOP);
        next.setColorFilter(ContextCompat.getColor(getActivity(), R.color.default_police), PorterDuff.Mode.SRC_ATOP);

        play.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (playlistToPlay != null && player != null && player.getPlayerState() != PlayerState.PLAYING)
                {
                    // A paused track resumes where it was; otherwise the playlist starts
                    if (player.getPlayerState() == PlayerState.PAUSED)
                    {
                        player.play();
                    }
                    else
                    {
                        player.playPlaylist(playlistToPlay.getId());
                    }

                    play.setVisibility(View.GONE);
                    pause.setVisibility(View.VISIBLE);
                }
            }
        });

        pause.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (playlistToPlay != null && player != null && player.getPlayerState() == PlayerState.PLAYING)
                {
                    player.pause();

                    play.setVisibility(View.VISIBLE);
                    pause.setVisibility(View.GONE);
                }
            }
        });

        previous.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The skip methods return a boolean. The buttons flip to pause only when they
                // return true.
                if (playlistToPlay != null && player != null && player.skipToPreviousTrack())
                {
                    play.setVisibility(View.GONE);
                    pause.setVisibility(View.VISIBLE);
                }
            }
        });

        next.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (playlistToPlay != null && player != null && player.skipToNextTrack())
                {
                    play.setVisibility(View.GONE);
                    pause.setVisibility(View.VISIBLE);
                }
            }
        });

        // LIST OF PLAYLIST
        view.findViewById(R.id.select_playlist).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The static list is copied into a new `ArrayList` for `newInstance`.
                ArrayList<Playlist> playlistList = new ArrayList<Playlist>();
                playlistList.addAll(playlists);

                // DIALOG FRAGMENT CREATION
                PlaylistChoosingDialogFragment dialogFragment = PlaylistChoosingDialogFragment.newInstance(playlistList, getString(R.string.service_deezer_my_playlists), new PlaylistChoosingDialogFragment.DismissListener()
                {
                    @Override
                    public void onDismissClick()
                    {
                        // On créé le nouveau player
                        newPlayer();

                        // On rafraichit les données de la playlist !
                        refreshPlaylistInfo();
                    }
                });

                dialogFragment.show(getFragmentManager(), getString(R.string.service_deezer_my_playlists));
            }
        });

        disconnectedMessage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final SessionStore sessionStore = new SessionStore();
                // Only the "basic_access" permission is requested at sign-in.
                String[] permissions = {"basic_access"};

                DialogListener listener = new DialogListener()
                {
                    @Override
                    public void onComplete(Bundle values)
                    {
                        // On sauvegarde l'utilisateur Deezer connecté
                        preferences.edit().putLong(PREFS_USER_ID, deezerConnect.getCurrentUser().getId()).apply();
                        // Save created session
                        sessionStore.save(deezerConnect, getActivity());

                        // UI
                        disconnectedMessage.setVisibility(View.GONE);
                        connectedLayout.setVisibility(View.VISIBLE);

                        // After sign-in, playlists load the same way as after a restored session.
                        initPlaylists();
                    }

                    @Override
                    public void onCancel()
                    {

                    }

                    @Override
                    public void onException(Exception e)
                    {
                    }
                };

                // Starts the SDK's authorization. `onComplete` runs on success; cancel and failure
                // do nothing.
                deezerConnect.authorize(getActivity(), permissions, listener);
            }
        });
    }

    // Création du player à appelle à chaque nouvelle playlist
    private void newPlayer()
    {
        // The previous player is stopped and released, unless the playlist dialog already did it
        if (player != null && player.getPlayerState() != PlayerState.RELEASED)
        {
            player.stop();
            player.release();
        }
        try
        {
            // Built with `ApplicationController.getInstance()` rather than the activity. Any
            // exception from construction is only printed.
            player = new PlaylistPlayer(ApplicationController.getInstance(), deezerConnect, new WifiAndMobileNetworkStateChecker());
            player.addPlayerListener(playerWrapperListener);
            player.addOnPlayerProgressListener(playerProgressListener);
        }
        catch (Exception tooManyPlayersExceptions)
        {
            tooManyPlayersExceptions.printStackTrace();
        }
    }

    /**
     * Held as single final instances so that the same object can be both added to and removed from
     * the player.
     */
    private final PlayerWrapperListener playerWrapperListener = new PlayerWrapperListener()
    {
        @Override
        public void onAllTracksEnded()
        {
            // When the whole playlist has ended, the play button returns.
            play.setVisibility(View.VISIBLE);
            pause.setVisibility(View.GONE);
        }

        @Override
        public void onTrackEnded(PlayableEntity playableEntity)
        {

        }

        @Override
        public void onRequestException(Exception e, Object o)
        {

        }

        @Override
        public void onPlayTrack(PlayableEntity playableEntity)
        {
            // The text is read from `player.getCurrentTrack()`, not from the callback's argument.
            currentTrackTitle.setText(player.getCurrentTrack().getTitle());
            currentTrackArtist.setText(player.getCurrentTrack().getArtist().getName());
        }
    };

    private final OnPlayerProgressListener playerProgressListener = new OnPlayerProgressListener()
    {
        @Override
        public void onPlayerProgress(long progress)
        {
            // Set current progress
            currentProgress = progress;

            // Update track progress
            long percentageProgress = (currentProgress/1000)*100/(player.getCurrentTrack().getDuration());
            trackProgress.setProgress((int)percentageProgress);
            currentTrackProgressTime.setText(new LocalTime(0, ((int) (currentProgress / 1000)) / 60, ((int) (currentProgress / 1000)) % 60).toString("mm:ss"));
            currentTrackDuration.setText(new LocalTime(0, player.getCurrentTrack().getDuration() / 60, player.getCurrentTrack().getDuration() % 60).toString("mm:ss"));
        }
    };
}
