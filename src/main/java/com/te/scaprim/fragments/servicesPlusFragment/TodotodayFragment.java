package com.te.scaprim.fragments.servicesPlusFragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.te.scaprim.R;
import com.te.scaprim.business.entities.TodotodayService;
import com.te.scaprim.fragments.BaseFragment;
import com.te.scaprim.utils.IntentUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class TodotodayFragment extends BaseFragment {

    public static final String ARG_SERVICE_LIST = "ARG_SERVICE_LIST";
    /**
     * Replaced in onCreateView; the adapter reads its count and items from this list.
     */
    private List<TodotodayService> todotodayServices = new ArrayList<>();

    public TodotodayFragment() {
        this.menuId = R.id.menu_services_plus;
        shouldBeAnalysedWithFirebase = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_todotoday, container, false);

        // Requires arguments carrying this key, as set by ServicesPlusFragment; with no arguments
        // the call throws a NullPointerException.
        todotodayServices = getArguments().getParcelableArrayList(ARG_SERVICE_LIST);

        // init services pager
        final AutoScrollViewPager pager = (AutoScrollViewPager) view.findViewById(R.id.pager);
        // Uses the child fragment manager because the pages are nested inside this fragment.
        TodotodayServicesPagerAdapter adapter = new TodotodayServicesPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);

        // Advances every 5000 ms, and a scroll duration factor of 5 stretches each page-turn
        // animation.
        pager.setInterval(5000);
        pager.setScrollDurationFactor(5);
        pager.startAutoScroll();

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Stop autoscrolling once the page changes
                pager.stopAutoScroll();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        CirclePageIndicator pageIndicator = (CirclePageIndicator) view.findViewById(R.id.page_indicator);
        // The dots follow the pager's adapter count and current page.
        pageIndicator.setViewPager(pager);

        fillBottomStripe(view, View.GONE, null, 0, getString(R.string.service_contact_us));
        // add clickListener to rightLayoutButton
        view.findViewById(R.id.right_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The current item index equals the list index, since page i shows list entry i.
                TodotodayService currentService = todotodayServices.get(pager.getCurrentItem());
                // The dial intent is wrapped in a chooser titled with
                // service_finish_action_intent, so the user picks the app.
                startActivity(Intent.createChooser(IntentUtils.dialNumber(currentService.getPhoneNumber()),
                        getString(R.string.service_finish_action_intent)));
            }
        });

        return view;
    }

    private class TodotodayServicesPagerAdapter extends FragmentPagerAdapter {

        TodotodayServicesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when it holds no fragment for a position,
            // and each page gets its one service as a parcelable argument.
            TodotodayServicesPageFragment todotodayServicesPageFragment = new TodotodayServicesPageFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable(TodotodayServicesPageFragment.ARG_TODOTODAY_SERVICE, todotodayServices.get(position));
            todotodayServicesPageFragment.setArguments(bundle);
            return todotodayServicesPageFragment;
        }

        @Override
        public int getCount() {
            // An empty list yields a pager with no pages.
            return todotodayServices.size();
        }
    }
}
