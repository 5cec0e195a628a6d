package com.te.scaprim.fragments.onboardingFragments;

import android.os.Bundle;

import com.te.scaprim.business.entities.Preference;
import com.te.scaprim.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for wizard pages; subclasses must be built with arguments holding ARG_KEY and
 * ARG_IS_LAST_PAGE, as the create factories do.
 */
public abstract class BaseOnboardingFragment extends BaseFragment {
    static final String ARG_KEY = "ARG_KEY";
    static final String ARG_IS_LAST_PAGE = "ARG_IS_LAST_PAGE";
    String mKey;
    boolean mIsLastPage;
    /**
     * Static and shared by every page, so preferences collected on each page accumulate here
     * across the whole wizard and are never cleared in these classes.
     */
    public static final List<Preference> preferences = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before creation; a fragment built without them throws here.
        Bundle args = getArguments();
        mKey = args.getString(ARG_KEY);
        mIsLastPage = args.getBoolean(ARG_IS_LAST_PAGE, false);
    }

    /**
     * abstract method to specify what we have to do when the user clicks on the next button
     */
    protected abstract void onNextButtonClick();

}
