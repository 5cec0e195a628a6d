/*
 * Shows one restaurant menu, read from the fragment arguments, as the only row of a vertical list,
 * and sends like or dislike requests for it. The adapter gets this fragment as its
 * RestaurantMenuListener, so its like and dislike actions call back into the two handlers below.
 * Each handler calls the appreciation manager, then changes the shared menu object and redraws the
 * adapter. Both handlers use menu, so onCreateView must have run and set it. Each Rx subscription
 * is handed to the inherited subscriptionHandler.
 */
package com.te.scaprim.fragments.restaurantsFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.te.scaprim.ApplicationController;
import com.te.scaprim.R;
import com.te.scaprim.adapters.RestaurantMenusAdapter;
import com.te.scaprim.business.entities.Appreciation;
import com.te.scaprim.business.entities.MenuOrDish;
import com.te.scaprim.business.webservices.AppreciationErrorHandlingSubscriber;
import com.te.scaprim.fragments.BaseFragment;
import com.te.scaprim.listeners.RestaurantMenuListener;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class MenuFragment extends BaseFragment implements RestaurantMenuListener {

    /**
     * Bundle key under which the caller stores the MenuOrDish parcelable that onCreateView reads.
     */
    public static final String ARG_MENUS = "ARG_MENUS";

    /**
     * The object the adapter shows as its single row; the like and dislike callbacks change this
     * same instance, so notifyDataSetChanged is enough to show new counts and flags.
     */
    private MenuOrDish menu;
    private RestaurantMenusAdapter menusAdapter;

    /**
     * Sets the inherited menuId to the restaurants menu entry.
     */
    public MenuFragment() {
        // Required empty public constructor
        menuId = R.id.menu_restaurants;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_menu, container, false);

        //Get the menu
        Bundle bundle = getArguments();
        // Without this key, menu keeps its previous value (null on first creation), and that value
        // is still added as the list's only element below.
        if (null != bundle && bundle.containsKey(ARG_MENUS)) {
            menu = bundle.getParcelable(ARG_MENUS);
        }

        RecyclerView menuRecyclerView = (RecyclerView) rootView.findViewById(R.id.menu_recycler);
        menuRecyclerView.setHasFixedSize(true);
        menuRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // The list always holds exactly one element, so the adapter shows a single menu.
        List<MenuOrDish> menus = new ArrayList<>();
        menus.add(menu);
        // Passing this as listener is what routes the adapter's like and dislike actions to
        // onRestaurantMenuLike and onRestaurantMenuDisLike.
        menusAdapter = new RestaurantMenusAdapter(this, menus, getActivity());
        menuRecyclerView.setAdapter(menusAdapter);
        return rootView;
    }

    @Override
    public void onRestaurantMenuLike() {
        // Sends the like with the entry id, title and content type; the subscriber base class also
        // gets messageHandler and the entry id.
        Subscription subscription = ApplicationController.getAppreciationManager()
                .likeAContent(menu.getEntryId(), menu.getTitle(), menu.getContentTypeId())
                .subscribe(new AppreciationErrorHandlingSubscriber<Appreciation>(messageHandler, menu.getEntryId()) {
                    @Override
                    public void onCompleted() {
                        //Do nothing with that
                    }

                    @Override
                    public void onNext(Appreciation appreciation) {
                        // Missing totals are set to 0 before countMark runs on them.
                        if (menu.getTotalLikes() == null) {
                            menu.setTotalLikes(0);
                        }
                        if (menu.getTotalDislikes() == null) {
                            menu.setTotalDislikes(0);
                        }

                        // The returned appreciation's isLike(), not the button pressed, decides
                        // what countMark counts and what the like flag becomes.
                        menu.countMark(appreciation.isLike());
                        menu.setLike(appreciation.isLike());

                        menusAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only the like flag is set, to false; the counters stay as
                        // they were.
                        menu.setLike(false);
                        menusAdapter.notifyDataSetChanged();
                    }
                });

        // Handed to the inherited subscriptionHandler.
        subscriptionHandler.addSubscription(subscription);
    }

    @Override
    public void onRestaurantMenuDisLike() {
        // Same flow as the like handler, but through dislikeAContent.
        Subscription subscription = ApplicationController.getAppreciationManager()
                .dislikeAContent(menu.getEntryId(), menu.getTitle(), menu.getContentTypeId())
                .subscribe(new AppreciationErrorHandlingSubscriber<Appreciation>(messageHandler, menu.getEntryId()) {
                    @Override
                    public void onCompleted() {
                        //Do nothing with that
                    }

                    @Override
                    public void onNext(Appreciation appreciation) {
                        if (menu.getTotalLikes() == null) {
                            menu.setTotalLikes(0);
                        }
                        if (menu.getTotalDislikes() == null) {
                            menu.setTotalDislikes(0);
                        }

                        // As in the like handler, counting and the flag follow the returned
                        // isLike().
                        menu.countMark(appreciation.isLike());
                        menu.setLike(appreciation.isLike());

                        menusAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure here the like flag is set to true, the opposite of the like
                        // handler's error branch.
                        menu.setLike(true);
                        menusAdapter.notifyDataSetChanged();
                    }
                });

        subscriptionHandler.addSubscription(subscription);
    }
}
