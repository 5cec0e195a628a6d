/*
 * Dialog that lists playlists as tappable rows, each with its title and a cover image loaded by
 * Glide. newInstance puts the playlists and the title into the arguments and keeps the
 * DismissListener in a static field. Tapping a row stops and releases DeezerFragment's player,
 * puts the chosen playlist in DeezerFragment.playlistToPlay, calls the listener and dismisses; the
 * dialog has no buttons.
 */
package com.te.scaprim.fragments.dialogFragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.deezer.sdk.model.Playlist;
import com.te.scaprim.ApplicationController;
import com.te.scaprim.R;
import com.te.scaprim.fragments.servicesPlusFragment.DeezerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog fragment used to chose a Deezer playlist.
 */

public class PlaylistChoosingDialogFragment extends DialogFragment {
    private static final String ARG_PLAYLISTS = "ARG_PLAYLISTS";
    private static final String ARG_TITLE = "ARG_TITLE";
    /**
     * Replaced by the list from the arguments in onCreateDialog; the row listeners index into it.
     */
    private List<Playlist> playlists = new ArrayList<>();
    /**
     * Static, so every instance calls the listener given to the most recent newInstance call.
     */
    private static DismissListener dismissListener;

    @NonNull
    public static PlaylistChoosingDialogFragment newInstance(final @NonNull ArrayList<Playlist> playlists, final @NonNull String title, final DismissListener dismissListener) {
        PlaylistChoosingDialogFragment fragment = new PlaylistChoosingDialogFragment();

        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_PLAYLISTS, playlists);
        args.putString(ARG_TITLE, title);
        PlaylistChoosingDialogFragment.dismissListener = dismissListener;
        fragment.setArguments(args);

        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View view = View.inflate(getActivity(), R.layout.fragment_playlist_choosing_dialog, null);

        String title = getArguments().getString(ARG_TITLE);
        playlists = getArguments().getParcelableArrayList(ARG_PLAYLISTS);
        LinearLayout playlistsLayout = (LinearLayout) view.findViewById(R.id.playlists);
        for(Playlist playlist : playlists) {
            // The row position is the playlist's index in the list, which the click handler uses
            // to fetch the playlist back.
            playlistsLayout.addView(fillPlaylistView(playlist, playlists.indexOf(playlist)));
        }

        // The whole title is coloured with loader_text.
        SpannableString str = new SpannableString(title);
        if(title != null) {
            str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ApplicationController.getAppContext(), R.color.loader_text)), 0,
                    title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogTheme);
        builder.setTitle(str)
                .setView(view);

        final AlertDialog alert = builder.create();
        alert.show();

        return alert;
    }

    private View fillPlaylistView(Playlist playlist,final int position) {
        final View child = View.inflate(getActivity(), R.layout.cell_playlist_chooser, null);

        TextView title = (TextView) child.findViewById(R.id.playlist_title);
        title.setText(playlist.getTitle());
        ImageView picture = (ImageView) child.findViewById(R.id.playlist_picture);
        Glide.with(ApplicationController.getAppContext()).load(playlist.getMediumImageUrl()).into(picture);

        child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player is stopped and released before the next playlist is set, and the
                // listener runs before dismiss().
                DeezerFragment.player.stop();
                DeezerFragment.player.release();
                DeezerFragment.playlistToPlay = playlists.get(position);
                dismissListener.onDismissClick();
                dismiss();
            }
        });
        return child;
    }

    /**
     * Callback run when a playlist is chosen, just before the dialog closes.
     */
    public interface DismissListener {
        public void onDismissClick();
    }
}
