/*
 * Shows the detail of one actuality received as a Parcelable argument: image, category, title,
 * description, event section, like count and like button. initListeners fills the placeholders in
 * the mail template with the title, description and, when a date is present, the date and hour,
 * then wires the share and join buttons to an email chooser that carries that text. Toggling the
 * like button sends a like or dislike through the appreciation manager; on success or failure
 * fillActuality is run again to redraw everything from the updated actuality.
 */
package com.te.scaprim.fragments.actualitiesFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.te.scaprim.ApplicationController;
import com.te.scaprim.R;
import com.te.scaprim.business.builders.HomeBuilder;
import com.te.scaprim.business.entities.Actuality;
import com.te.scaprim.business.entities.Appreciation;
import com.te.scaprim.business.enumerators.KeyWordsEvent;
import com.te.scaprim.business.webservices.AppreciationErrorHandlingSubscriber;
import com.te.scaprim.fragments.BaseFragment;
import com.te.scaprim.listeners.ActualityListener;
import com.te.scaprim.utils.IntentUtils;
import com.te.scaprim.utils.StringUtils;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import rx.Subscription;

/**
 * Fragment which displays the detail of a single actuality
 */
public class ActualitiesViewPagerFragment extends BaseFragment implements ActualityListener {

    /**
     * Argument key the caller uses to pass the Parcelable Actuality.
     */
    public static final String ARG_ACTUALITY = "ARG_ACTUALITY";

    private View rootview;
    private Actuality actuality;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because fillActuality and initListeners look up their views from it, so
        // both must run after inflation.
        this.rootview = inflater.inflate(R.layout.fragment_actualities_view_pager, container, false);

        // The actuality is read only when arguments are present; the methods below require it to
        // be set.
        if (getArguments() != null) {
            actuality = getArguments().getParcelable(ARG_ACTUALITY);
        }

        fillActuality();
        initListeners();

        return rootview;
    }

    private void fillActuality() {
        ImageView newsPicture = rootview.findViewById(R.id.news_background_detail);
        TextView postType = rootview.findViewById(R.id.post_type);
        TextView title = rootview.findViewById(R.id.title);
        TextView longDescription = rootview.findViewById(R.id.long_description);
        LinearLayout likeLayout = rootview.findViewById(R.id.like_layout);
        TextView likeNumber = rootview.findViewById(R.id.like_number);
        LikeButton likeButton = rootview.findViewById(R.id.actuality_like_button);

        // The stored URL is prefixed with "https:", so it is expected to begin with "//"; the
        // image is loaded only when one exists, and Glide's SOURCE strategy caches the downloaded
        // original.
        if (actuality.getImage() != null) {
            Glide.with(this)
                    .load("https:" + actuality.getImage().url())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(newsPicture);
        }

        postType.setText(actuality.getCategory());
        title.setText(actuality.getTitle());
        longDescription.setText(actuality.getLongDescription());
        // The category label is hidden when the category is null or blank.
        postType.setVisibility(StringUtils.isNotBlank(actuality.getCategory())
                ? View.VISIBLE
                : View.GONE);

        // The event section appears only for events; the join button text takes the top color of
        // the built home.
        rootview.findViewById(R.id.is_event_layout).setVisibility(actuality.isEvent() ? View.VISIBLE : View.GONE);
        Button joinEvent = rootview.findViewById(R.id.join_event);
        joinEvent.setTextColor(new HomeBuilder().buildHome().getTopColor());

        // The count is shown only when totals are known; after a successful like, null totals have
        // become 0, so a redraw makes the layout visible.
        if (actuality.getTotalLikes() != null) {
            likeLayout.setVisibility(View.VISIBLE);
            likeNumber.setText(String.valueOf(actuality.getTotalLikes()));
        }

        // The state is set before the listener is attached; unliking triggers a dislike request,
        // not a removal of the mark.
        likeButton.setLiked(actuality.isLike());
        likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                onActualityLike(actuality);
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                onActualityDislike(actuality);
            }
        });
    }

    private void initListeners() {
        TextView date = rootview.findViewById(R.id.date_detail);

        // Replaces the event name and description placeholders in the stored mail content; since
        // the actuality itself is modified, later runs find those placeholders already replaced.
        if (actuality.getMailContent() != null) {
            actuality.setMailContent(actuality.getMailContent()
                    .replace(KeyWordsEvent.EVENT_NAME.getKeyWord(), actuality.getTitle())
                    .replace(KeyWordsEvent.DESCRIPTION.getKeyWord(), actuality.getLongDescription()));
        }

        // The date is shown only when both the date and the mail content exist; Joda throws
        // IllegalArgumentException if the date does not match yyyy-MM-dd'T'HH:mm.
        if (actuality.getDate() != null && actuality.getMailContent() != null) {
            DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm");
            LocalDateTime dateTime = formatter.parseLocalDateTime(actuality.getDate());

            // Display format: abbreviated day name, day, full month name, "à", then hours "h"
            // minutes, with names from the default locale and the first letter capitalized.
            String formattedDate = StringUtils.capitalize(dateTime.toString("EE dd MMMM à HH'h'mm"));
            date.setText(formattedDate);
            date.setVisibility(View.VISIBLE);

            // The DATE placeholder gets only the date part, and HOUR gets hours "h" minutes.
            actuality.setMailContent(actuality.getMailContent()
                    .replace(KeyWordsEvent.DATE.getKeyWord(), dateTime.toString("EE dd MMMM"))
                    .replace(KeyWordsEvent.HOUR.getKeyWord(), dateTime.toString("HH'h'mm")));
        } else {
            date.setVisibility(View.GONE);
        }

        // Opens a chooser for an email built from the actuality's mail, post type and mail content
        // as filled in above.
        rootview.findViewById(R.id.share_button_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(Intent.createChooser(IntentUtils.sendEmail(
                        actuality.getMail(),
                        actuality.getPostType(),
                        actuality.getMailContent()), getString(R.string.service_finish_action_intent)));
            }
        });

        // The join button builds exactly the same email intent as the share button.
        rootview.findViewById(R.id.join_event).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(Intent.createChooser(IntentUtils.sendEmail(
                        actuality.getMail(),
                        actuality.getPostType(),
                        actuality.getMailContent()), getString(R.string.service_finish_action_intent)));
            }
        });
    }

    //*************************************************************************
    // LISTENERS
    //*************************************************************************

    @Override
    public void onActualityClick(Actuality actuality) {

    }

    /**
     * Same flow as the list screen, but the redraw goes through fillActuality, which rebinds every
     * view, sets the like state again and attaches a new listener.
     */
    @Override
    public void onActualityLike(Actuality actuality) {
        Subscription subscription = ApplicationController.getAppreciationManager().likeAContent(
                actuality.getEntryId(),
                actuality.getTitle(),
                actuality.getContentTypeId())
                .subscribe(new AppreciationErrorHandlingSubscriber<Appreciation>(messageHandler, actuality.getEntryId()) {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(Appreciation appreciation) {
                        if (actuality.getTotalLikes() == null) {
                            actuality.setTotalLikes(0);
                        }
                        if (actuality.getTotalDislikes() == null) {
                            actuality.setTotalDislikes(0);
                        }

                        actuality.countMark(appreciation.isLike());
                        actuality.setLike(appreciation.isLike());
                        fillActuality();
                    }

                    // Overrides the parent subscriber's onError without calling super, resets the
                    // like flag and redraws.
                    @Override
                    public void onError(Throwable e) {
                        //put back
                        actuality.setLike(false);
                        fillActuality();
                    }
                });
        subscriptionHandler.addSubscription(subscription);
    }

    @Override
    public void onActualityDislike(Actuality actuality) {
        // Mirrors onActualityLike for a dislike; on failure the like flag goes back to true.
        Subscription subscription = ApplicationController.getAppreciationManager().dislikeAContent(
                actuality.getEntryId(),
                actuality.getTitle(),
                actuality.getContentTypeId())
                .subscribe(new AppreciationErrorHandlingSubscriber<Appreciation>(messageHandler, actuality.getEntryId()) {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(Appreciation appreciation) {
                        if (actuality.getTotalLikes() == null) {
                            actuality.setTotalLikes(0);
                        }
                        if (actuality.getTotalDislikes() == null) {
                            actuality.setTotalDislikes(0);
                        }

                        actuality.countMark(appreciation.isLike());
                        actuality.setLike(appreciation.isLike());
                        fillActuality();
                    }

                    @Override
                    public void onError(Throwable e) {
                        //put back
                        actuality.setLike(true);
                        fillActuality();
                    }
                });
        subscriptionHandler.addSubscription(subscription);
    }

}
