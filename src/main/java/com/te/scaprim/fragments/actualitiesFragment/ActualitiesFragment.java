/*
 * Loads event entries from Contentful, newest first, each time the fragment resumes, and turns
 * them into Actuality items held in a shared list. Once the items arrive, two appreciation
 * requests run side by side: one fetches like and dislike totals per entry, the other fetches the
 * current user's own mark. Both write into the same items, and both report to endWsCall, which
 * hands the list to the adapter only after both have finished, whether they succeeded or failed.
 * Like and dislike taps on rows come back through the listener methods, which call the
 * appreciation manager and redraw the list.
 */
package com.te.scaprim.fragments.actualitiesFragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.contentful.java.cda.CDAArray;
import com.contentful.java.cda.CDAEntry;
import com.te.scaprim.ApplicationController;
import com.te.scaprim.R;
import com.te.scaprim.activities.ActualityDetailActivity;
import com.te.scaprim.adapters.ActualitiesAdapter;
import com.te.scaprim.business.dtos.AppreciationDTO;
import com.te.scaprim.business.dtos.AppreciationsDTO;
import com.te.scaprim.business.entities.Actuality;
import com.te.scaprim.business.entities.Appreciation;
import com.te.scaprim.business.enumerators.ContentfulContentType;
import com.te.scaprim.business.managers.ProfileInfoManager;
import com.te.scaprim.business.webservices.AppreciationErrorHandlingSubscriber;
import com.te.scaprim.business.webservices.AppreciationService;
import com.te.scaprim.business.webservices.ErrorHandlingSubscriber;
import com.te.scaprim.business.webservices.ServiceFactory;
import com.te.scaprim.fragments.BaseFragment;
import com.te.scaprim.listeners.ActualityListener;
import com.te.scaprim.utils.AppreciationsNotationsUtils;
import com.te.scaprim.utils.ContentfulUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Fragment which handles the list of actualities
 */
public class ActualitiesFragment extends BaseFragment implements ActualityListener {

    private RecyclerView recycler;
    private ActualitiesAdapter adapter;

    // WebServices
    private final int wsTotalCalls = 2;
    /**
     * Replaced with a new list on each Contentful response; the appreciation callbacks change its
     * items in place, and it is also the source passed to the detail screen.
     */
    private List<Actuality> actualities = new ArrayList<>();
    /**
     * Counts finished appreciation requests in the current round; it climbs from 0 to wsTotalCalls
     * and is then reset.
     */
    private int wsCallCounter = 0;

    //*************************************************************************
    // CONSTRUCTORS
    //*************************************************************************

    public ActualitiesFragment() {
        setToolbarTitleId(R.string.title_news);
        this.menuId = R.id.menu_actualities;
        this.shouldBeAnalysedWithFirebase = true;
    }

    //*************************************************************************
    // LIFECYCLE
    //*************************************************************************

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_actualities, container, false);
        // The adapter gets this fragment as its ActualityListener, so row clicks and like or
        // dislike taps arrive at the onActuality methods below.
        adapter = new ActualitiesAdapter(this);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recycler = v.findViewById(R.id.news_recycler);
        recycler.setLayoutManager(linearLayoutManager);
        recycler.setAdapter(adapter);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume, so counts and marks are fetched again after returning from the
        // detail screen.
        loadActualities();
    }

    //*************************************************************************
    // LOAD DATA
    //*************************************************************************

    private void loadActualities() {
        // The loader shown here is hidden only in endWsCall, after both appreciation requests have
        // ended.
        messageHandler.showLoader();
        adapter.clear();

        // Requests EVENT entries sorted by creation date in descending order (the "-" prefix); the
        // request runs on the io scheduler and results are delivered on the main thread, so the
        // callbacks can touch the list and the adapter.
        ApplicationController.getClient()
                .observe(CDAEntry.class)
                .withContentType(ContentfulContentType.EVENT.getContentType())
                .orderBy("-sys.createdAt")
                .all()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ErrorHandlingSubscriber<CDAArray>(messageHandler) {
                    // Left empty: the screen is refreshed by the appreciation requests, not by
                    // completion of this one.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(CDAArray array) {
                        actualities.clear();
                        actualities = ContentfulUtils.getActualities(array.items());

                        // Entry ids, in list order, are the keys for both appreciation requests.
                        List<String> itemIds = new ArrayList<>();
                        for (Actuality actuality : actualities) {
                            itemIds.add(actuality.getEntryId());
                        }

                        // Both requests start back to back and may finish in either order; this is
                        // fine because each sets different fields and endWsCall waits for both.
                        loadAppreciations(itemIds);
                        loadAppreciation(itemIds);
                    }
                });
    }

    /**
     * Fetches the total likes and dislikes for the given ids using the session access token, then
     * copies them onto the item whose entry id matches.
     */
    private void loadAppreciations(List<String> itemIds) {
        ServiceFactory
                .getInstance()
                .createService(AppreciationService.class)
                .getAppreciationsByItemIds(ProfileInfoManager.currentSession.getAccessToken(), itemIds)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<AppreciationsDTO>>() {
                    @Override
                    public void onCompleted() {
                        // Both onCompleted and onError call endWsCall, so a failed request still
                        // counts toward the two completions; otherwise the loader would never be
                        // hidden.
                        endWsCall();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        endWsCall();
                    }

                    @Override
                    public void onNext(List<AppreciationsDTO> appreciationsDTOs) {
                        for (Actuality actuality : actualities) {
                            AppreciationsDTO dto =
                                    AppreciationsNotationsUtils.getAppreciationsDTO(actuality.getEntryId(), appreciationsDTOs);

                            // Items without a matching DTO keep their totals unchanged, possibly
                            // null; the like handlers later turn null into 0.
                            if (dto != null) {
                                actuality.setTotalLikes(dto.getTotalLikes());
                                actuality.setTotalDislikes(dto.getTotalDislikes());
                            }
                        }
                    }
                });
    }

    /**
     * Fetches the current user's own mark for each id and copies it onto the matching item.
     */
    private void loadAppreciation(List<String> itemIds) {
        ServiceFactory
                .getInstance()
                .createService(AppreciationService.class)
                .getAppreciationByItemIds(ProfileInfoManager.currentSession.getAccessToken(), itemIds)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<AppreciationDTO>>() {
                    @Override
                    public void onCompleted() {
                        endWsCall();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        endWsCall();
                    }

                    @Override
                    public void onNext(List<AppreciationDTO> appreciationDTOs) {
                        for (Actuality actuality : actualities) {
                            AppreciationDTO dto = AppreciationsNotationsUtils
                                    .getAppreciationDTO(actuality.getEntryId(), appreciationDTOs);

                            if (dto != null) {
                                // Dislike is set as the inverse of like, so an item with a DTO is
                                // always exactly one of liked or disliked; items without one keep
                                // their flags as converted.
                                actuality.setLike(dto.isLike());
                                actuality.setDislike(!dto.isLike());
                            }
                        }
                    }
                });
    }

    /**
     * Example: the first finished request raises the counter to 1 and nothing happens; the second
     * raises it to 2, which equals wsTotalCalls, so the loader is hidden, the adapter is filled
     * and the counter goes back to 0 for the next resume.
     */
    private void endWsCall() {
        wsCallCounter++;
        if (wsCallCounter == wsTotalCalls) {
            messageHandler.hideLoader();
            // Clears first so a full rebind replaces any rows already present.
            adapter.clear();
            adapter.addAll(actualities);
            adapter.notifyDataSetChanged();

            wsCallCounter = 0;
        }
    }

    //*************************************************************************
    // LISTENERS
    //*************************************************************************

    @Override
    public void onActualityClick(Actuality actuality) {
        Intent intent = new Intent(getActivity(), ActualityDetailActivity.class);
        // Passes a copy of the whole list plus the tapped item's index so the detail screen can
        // page through all items; indexOf uses equals and gives -1 if the item is not in the
        // current list.
        intent.putParcelableArrayListExtra("ARG_ACTUALITIES", new ArrayList<>(actualities));
        intent.putExtra("ARG_POSITION", actualities.indexOf(actuality));
        startActivity(intent);
    }

    @Override
    public void onActualityLike(Actuality actuality) {
        // Sends a like with the entry id, title and content type id; the subscription is
        // registered with subscriptionHandler.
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
                        // Null totals become 0 so countMark receives initialized counters.
                        if (actuality.getTotalLikes() == null) {
                            actuality.setTotalLikes(0);
                        }
                        if (actuality.getTotalDislikes() == null) {
                            actuality.setTotalDislikes(0);
                        }

                        // Uses the mark returned by the server, not an assumed like, both for
                        // counting and for the flag.
                        actuality.countMark(appreciation.isLike());
                        actuality.setLike(appreciation.isLike());
                        adapter.notifyDataSetChanged();
                    }

                    // This override does not call super, so the parent subscriber's own error
                    // handling is not run here.
                    @Override
                    public void onError(Throwable e) {
                        //put back
                        actuality.setLike(false);
                        adapter.notifyDataSetChanged();
                    }
                });
        subscriptionHandler.addSubscription(subscription);
    }

    @Override
    public void onActualityDislike(Actuality actuality) {
        // Mirrors onActualityLike for a dislike; on failure the like flag is set back to true
        // instead of false.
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
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        //put back
                        actuality.setLike(true);
                        adapter.notifyDataSetChanged();
                    }
                });
        subscriptionHandler.addSubscription(subscription);
    }

}
