/*
 * Shows the badge balance passed in by the caller and, below it, a horizontal row of restaurant
 * icons loaded from Contentful. onCreateView reads the amount from the "ARG_SOLDE" argument,
 * writes it into the layout, then starts getRestaurants, whose subscriber fills the RecyclerView
 * when the entries arrive. The restaurants field is shared between that subscriber and the icon
 * click listener, so an icon position maps straight to the restaurant opened in
 * RestaurantsFragment.
 */
package com.te.scaprim.fragments.badgeFragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.contentful.java.cda.CDAArray;
import com.contentful.java.cda.CDAEntry;
import com.te.scaprim.ApplicationController;
import com.te.scaprim.R;
import com.te.scaprim.activities.NavigationActivity;
import com.te.scaprim.adapters.IconBarAdapter;
import com.te.scaprim.business.entities.IconSet;
import com.te.scaprim.business.entities.Restaurant;
import com.te.scaprim.business.enumerators.ContentfulContentType;
import com.te.scaprim.business.webservices.ErrorHandlingSubscriber;
import com.te.scaprim.fragments.BaseFragment;
import com.te.scaprim.fragments.restaurantsFragments.RestaurantsFragment;
import com.te.scaprim.utils.ContentfulUtils;
import com.te.scaprim.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Fragment presenting the new Badge solde.
 */

public class BadgeNewSoldeFragment extends BaseFragment {
    /**
     * Balance text from the arguments; it stays null when the fragment has no arguments and is
     * then passed unchanged to the string format.
     */
    private String amount;
    /**
     * Restaurants in query order; set in onNext and read by the icon listener, whose position
     * indexes this list.
     */
    private List<Restaurant> restaurants;

    /**
     * Sets the inherited menuId to the badge menu entry and switches on the inherited analysis
     * flag, as the other badge fragments do.
     */
    public BadgeNewSoldeFragment() {
        this.menuId = R.id.menu_badge;
        this.shouldBeAnalysedWithFirebase = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_badge_new_solde, container, false);

        if (getArguments() != null) {
            this.amount = getArguments().getString("ARG_SOLDE");
        }

        TextView newAmount = (TextView) v.findViewById(R.id.new_amount);
        // The amount fills the placeholder of badge_solde_amount and the result is parsed as HTML,
        // so markup in that string resource shows as styled text.
        newAmount.setText(StringUtils.fromHtml(getString(R.string.badge_solde_amount, this.amount)));

        getRestaurants();
        return v;
    }

    /**
     * Shows the loader, then queries every RESTAURANT entry sorted by creation time, running the
     * request on an IO thread and delivering the result on the main thread. The loader is hidden
     * in onCompleted, and errors go to the ErrorHandlingSubscriber built on the same
     * messageHandler.
     */
    private void getRestaurants() {
        this.messageHandler.showLoader();
        Subscription subscription =
                ApplicationController.getClient()
                        .observe(CDAEntry.class)
                        .withContentType(ContentfulContentType.RESTAURANT.getContentType())
                        .orderBy("sys.createdAt")
                        .all()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new ErrorHandlingSubscriber<CDAArray>(this.messageHandler) {

                            @Override
                            public void onCompleted() {
                                messageHandler.hideLoader();
                            }

                            @Override
                            public void onNext(CDAArray array) {

                                // Looked up through the activity rather than the inflated view, so
                                // the fragment view must already be attached when the result
                                // arrives.
                                RecyclerView badgeMenuRecycler = (RecyclerView) getActivity().findViewById(R.id.icons_restaurants_rv);
                                badgeMenuRecycler.setHasFixedSize(true);
                                badgeMenuRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

                                restaurants = ContentfulUtils.getRestaurants(array.items());
                                List<IconSet> icons = new ArrayList<>();
                                for (Restaurant restaurant : restaurants) {
                                    icons.add(new IconSet("https:" + restaurant.getIconOn().url(), "https:" + restaurant.getIconOff().url()));
                                }

                                IconBarAdapter iconBarAdapter = new IconBarAdapter(icons,
                                        new IconBarAdapter.IconListener() {
                                            @Override
                                            public void onIconClick(int position) {
                                                RestaurantsFragment fragment = new RestaurantsFragment();
                                                Bundle bundle = new Bundle();
                                                // The adapter is built from icons in the same order
                                                // as restaurants, so position selects the matching
                                                // restaurant.
                                                bundle.putParcelable("ARG_RESTAURANT", restaurants.get(position));
                                                fragment.setArguments(bundle);
                                                ((NavigationActivity) getActivity()).replaceCurrentFragment(fragment);
                                            }
                                        }, false);
                                badgeMenuRecycler.setAdapter(iconBarAdapter);
                            }

                        });

        // Registered with the inherited subscriptionHandler together with the fragment's other
        // subscriptions.
        this.subscriptionHandler.addSubscription(subscription);
    }
}
