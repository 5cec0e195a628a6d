/*
 * Shows a restaurant's news items as a vertical list. The restaurant comes from the fragment
 * arguments under "ARG_RESTAURANT". When it has no news, the recycler gets no adapter and stays
 * empty.
 */
package com.te.scaprim.fragments.restaurantsFragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.te.scaprim.R;
import com.te.scaprim.adapters.RestaurantNewsAdapter;
import com.te.scaprim.business.entities.Restaurant;

public class NewsFragment extends Fragment{

    private Restaurant restaurant;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_news, container, false);

        //Get the restaurant
        Bundle bundle = getArguments();
        // The key is a literal string, the same one RestaurantBookingFragment reads.
        if (null != bundle && bundle.containsKey("ARG_RESTAURANT")) {
            restaurant = bundle.getParcelable("ARG_RESTAURANT");
        }

        RecyclerView newsRecyclerView = (RecyclerView) rootView.findViewById(R.id.news_recycler);
        newsRecyclerView.setHasFixedSize(true);
        newsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // restaurant is dereferenced without a null check, so the argument must be present; a null
        // or empty news list just leaves the recycler without an adapter.
        if(restaurant.getNews() != null && !restaurant.getNews().isEmpty()) {
            RestaurantNewsAdapter newsAdapter = new RestaurantNewsAdapter(restaurant.getNews());
            newsRecyclerView.setAdapter(newsAdapter);
        }

        return rootView;
    }
}
