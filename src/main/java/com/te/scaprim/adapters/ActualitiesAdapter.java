/*
 * Shows a list of news items as cards and owns that list, which starts empty, is filled through
 * addAll and is emptied through clear, with each change announced one row at a time. Binding fills
 * a card from its Actuality: category, title, an optional parsed date, short description, image or
 * placeholder, colour gradient, like count and like state. Picture clicks and like toggles go to
 * the listener given at construction, while the share button opens a chooser with a message built
 * from the item. The context is captured when a holder is created and reused by every bind.
 */
package com.te.scaprim.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.te.scaprim.R;
import com.te.scaprim.business.entities.Actuality;
import com.te.scaprim.listeners.ActualityListener;
import com.te.scaprim.utils.IntentUtils;
import com.te.scaprim.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ActualitiesAdapter extends RecyclerView.Adapter<ActualitiesAdapter.ActualitiesViewHolder> {

    /**
     * Gets picture clicks and like or unlike toggles; in this class it is called only from the
     * holders' click and like handlers, never on list changes.
     */
    private final ActualityListener listener;
    private final List<Actuality> actualities;

    /**
     * Set in onCreateViewHolder, which runs before any holder can be bound, then used by bind for
     * strings, image loads and starting the share chooser.
     */
    private Context context;

    public ActualitiesAdapter(ActualityListener listener) {
        this.listener = listener;
        this.actualities = new ArrayList<>();
    }

    @Override
    public ActualitiesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_actuality, parent, false);
        return new ActualitiesViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ActualitiesViewHolder holder, int position) {

        final Actuality actuality = actualities.get(position);

        holder.postType.setText(actuality.getCategory());
        holder.title.setText(actuality.getTitle());

        // The share text is built in steps: the title part here, the stored date string if there
        // is one, then the join-us and description parts, so the message follows this order.
        String sharedMessage = context.getString(R.string.actuality_share_message_title, actuality.getPostType());
        if (actuality.getDate() != null) {
            // The stored date must match this pattern, e.g. a time of 09:05 ends in T09:05; text
            // in any other shape makes Joda throw IllegalArgumentException and the bind fails.
            DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm");
            LocalDateTime dateTime = formatter.parseLocalDateTime(actuality.getDate());
            // Printed as short weekday, day, full month name and a time written with an h, so
            // 09:05 reads 09h05, with the first letter capitalised.
            holder.date.setText(StringUtils.capitalize(dateTime.toString("EE dd MMMM à HH'h'mm")));
            holder.date.setVisibility(View.VISIBLE);
            // The share message takes the date as stored, not the reformatted text shown on the
            // card.
            sharedMessage += context.getString(R.string.actuality_share_message_date, actuality.getDate());
        } else {
            holder.date.setVisibility(View.GONE);
        }

        holder.description.setText(actuality.getShortDescription());

        // The image URL is taken as protocol-relative, so only "https:" is prefixed. Without an
        // image, a recycled holder's pending load is cancelled and the placeholder comes back.
        if (actuality.getImage() != null) {
            Glide.with(context)
                    .load("https:" + actuality.getImage().url())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.background);
        } else {
            Glide.clear(holder.background);
            holder.background.setImageResource(R.drawable.placeholder_picture);
        }

        // A new listener on each bind keeps a recycled holder from reporting the item it showed
        // before; the like listener below is replaced for the same reason.
        holder.background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onActualityClick(actuality);
            }
        });

        // The colours become a left-to-right gradient; when there are none, the cell's own
        // background comes back.
        if (actuality.getColors() != null) {
            holder.frameLayout.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, Actuality.getIntColors(actuality.getColors().toArray(new String[actuality.getColors().size()]))));
        } else {
            holder.frameLayout.setBackgroundResource(R.color.colorPrimary);
        }

        sharedMessage += context.getString(R.string.actuality_share_message_join_us) + context.getString(R.string.actuality_share_message_description, actuality.getShortDescription());

        final String finalSharedMessage = sharedMessage;
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(Intent.createChooser(IntentUtils.share(finalSharedMessage), context.getString(R.string.service_finish_action_intent)));
            }
        });

        // The like row shows only for an item with a total.
        if (actuality.getTotalLikes() != null) {
            holder.likeLayout.setVisibility(View.VISIBLE);
            holder.likeNumber.setText(String.valueOf(actuality.getTotalLikes()));
        } else {
            holder.likeLayout.setVisibility(View.GONE);
        }

        // The state comes from the item on each bind, so a recycled button doesn't keep another
        // row's like; this adapter only reports toggles and changes neither the item nor the shown
        // count.
        holder.likeButton.setLiked(actuality.isLike());
        holder.likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                listener.onActualityLike(actuality);
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                listener.onActualityDislike(actuality);
            }
        });
    }

    @Override
    public int getItemCount() {
        return actualities.size();
    }

    /**
     * Appends at the end and announces only that position, e.g. with 4 items the new one lands at
     * index 4.
     */
    private void add(Actuality actuality) {
        actualities.add(actuality);
        notifyItemInserted(actualities.size() - 1);
    }

    /**
     * Each element goes through add, so a list of n items gives n separate insert notifications;
     * the given list is read, not kept.
     */
    public void addAll(List<Actuality> actualities) {
        for (Actuality item : actualities) {
            add(item);
        }
    }

    /**
     * Removes the first element equal to the given one; if there is none, nothing changes and
     * nothing is announced.
     */
    private void remove(Actuality actuality) {
        int position = actualities.indexOf(actuality);
        if (position > -1) {
            actualities.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Always removes the current first row, so emptying 3 items sends three removals, each at
     * position 0, and every notification matches the list at that moment.
     */
    public void clear() {
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    private Actuality getItem(int position) {
        return actualities.get(position);
    }

    /**
     * Looks up a card's views once per inflated cell so that binds don't repeat findViewById.
     */
    static class ActualitiesViewHolder extends RecyclerView.ViewHolder {
        final TextView postType;
        final TextView title;
        final TextView date;
        final TextView description;
        final LinearLayout likeLayout;
        final TextView likeNumber;
        final LikeButton likeButton;
        final ImageView background;
        final ImageView shareButton;
        final FrameLayout frameLayout;

        private ActualitiesViewHolder(View itemView) {
            super(itemView);

            postType = itemView.findViewById(R.id.post_type);
            title = itemView.findViewById(R.id.title);
            date = itemView.findViewById(R.id.date);
            description = itemView.findViewById(R.id.short_description);
            likeLayout = itemView.findViewById(R.id.like_layout);
            likeNumber = itemView.findViewById(R.id.like_number);
            likeButton = itemView.findViewById(R.id.actuality_like_button);
            background = itemView.findViewById(R.id.news_background);
            shareButton = itemView.findViewById(R.id.share_button);
            frameLayout = itemView.findViewById(R.id.frame_layout);
        }
    }
}
