package com.te.scaprim.fragments.onboardingFragments;

import android.os.Bundle;

import com.te.scaprim.business.entities.Preference;
import com.te.scaprim.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.Iterator;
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
     * across the whole wizard; a page answered again replaces its own with removePreferences.
     */
    public static final List<Preference> preferences = new ArrayList<>();

    /**
     * Drops the preferences of this type, so that a page answered again replaces its earlier
     * answer instead of adding to it.
     */
    static void removePreferences(String type) {
        Iterator<Preference> iterator = preferences.iterator();
        while (iterator.hasNext()) {
            if (type.equals(iterator.next().getType())) {
                iterator.remove();
            }
        }
    }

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
