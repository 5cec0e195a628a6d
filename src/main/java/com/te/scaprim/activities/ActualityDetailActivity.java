/*
 * Shows a swipeable detail view of the actualities passed in the intent, drawn over the gradient
 * of the current moment of the day. onCreate reads the extras and hands the list to a pager
 * adapter, which builds one fragment per actuality on demand; only then does it move the pager to
 * the requested page.
 */
package com.te.scaprim.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.te.scaprim.R;
import com.te.scaprim.business.builders.HomeBuilder;
import com.te.scaprim.business.entities.Actuality;
import com.te.scaprim.fragments.actualitiesFragment.ActualitiesViewPagerFragment;

import java.util.List;

/**
 * Pages through the actualities given in "ARG_ACTUALITIES", one ActualitiesViewPagerFragment
 * each, starting on the one at "ARG_POSITION".
 */
public class ActualityDetailActivity extends BaseActivity {
    public static final String ARG_ACTUALITIES = "ARG_ACTUALITIES";
    public static final String ARG_POSITION = "ARG_POSITION";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actuality_detail);
        // The background is built from the clock each time the screen is created, so it matches
        // the HomeBuilder moment at that instant and does not follow later changes.
        findViewById(R.id.background_layout).setBackground(new HomeBuilder().buildHome().getBackgroundColor());

        // The caller has to put this list in the intent, since the adapter reads its size and
        // items without a null check.
        List<Actuality> actualities = getIntent().getParcelableArrayListExtra(ARG_ACTUALITIES);
        // Defaults to 0, the first page, when the caller gives no position.
        int position = getIntent().getIntExtra(ARG_POSITION, 0);

        ViewPager viewPager = (ViewPager) findViewById(R.id.actuality_pager);
        viewPager.setAdapter(new ActualitiesPagerAdapter(getFragmentManager(), actualities));
        // Called after setAdapter so the pager already knows the count; ViewPager clamps an index
        // past the end to the last page.
        viewPager.setCurrentItem(position);
    }

    /**
     * FragmentStatePagerAdapter keeps only the fragments near the current page and saves the state
     * of the others, so a long list does not hold one live fragment per item.
     */
    private static class ActualitiesPagerAdapter extends FragmentStatePagerAdapter {

        private final List<Actuality> actualities;

        ActualitiesPagerAdapter(FragmentManager manager, List<Actuality> actualities) {
            super(manager);
            this.actualities = actualities;
        }

        @Override
        public Fragment getItem(int position) {
            // The actuality travels in the fragment's arguments, which survive the adapter
            // destroying the fragment and recreating it.
            Bundle args = new Bundle();
            args.putParcelable(ActualitiesViewPagerFragment.ARG_ACTUALITY, actualities.get(position));
            ActualitiesViewPagerFragment fragment = new ActualitiesViewPagerFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return actualities.size();
        }
    }
}
