/*
 * Abstract base that ties each fragment to its host activity: on creation it takes the activity as
 * its message handler and, if enabled, logs a Firebase select-content event named after the
 * concrete class. On start it checks its menu entry in the navigation drawer, and on destroy it
 * releases the subscriptions collected in the shared handler. A static helper shows and tints the
 * bottom stripe's left and right labels.
 */
package com.te.scaprim.fragments;

import android.app.Fragment;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.te.scaprim.R;
import com.te.scaprim.business.builders.HomeBuilder;
import com.te.scaprim.utils.MessageHandler;
import com.te.scaprim.utils.SubscriptionHandler;

public abstract class BaseFragment extends Fragment {
    public static final String ARG_RESTAURANT = "ARG_RESTAURANT";
    private static final int DEFAULT_ID = -1;
    /**
     * Subclasses register subscriptions here; onDestroy unsubscribes them before the fragment is
     * destroyed.
     */
    protected final SubscriptionHandler subscriptionHandler = new SubscriptionHandler();
    /**
     * Drawer item checked in onStart; stays the home entry unless a subclass changes it.
     */
    protected int menuId = R.id.menu_home;
    protected MessageHandler messageHandler;
    /**
     * Read only in onCreate, so it must be set true before super.onCreate runs for the event to be
     * logged.
     */
    protected boolean shouldBeAnalysedWithFirebase = false;
    private FirebaseAnalytics firebaseAnalytics;
    private int toolbarTitleId = DEFAULT_ID;

    protected static void fillBottomStripe(View view, int leftLayoutVisibility, String leftText,
                                           int rightLayoutVisibility, String rightText) {
        view.findViewById(R.id.left_layout).setVisibility(leftLayoutVisibility);
        // The colour comes from a newly built home model on each call and tints both text and
        // arrow of each side.
        int momentColor = new HomeBuilder().buildHome().getTopColor();
        // A null text leaves that side's text and arrow untouched, but the visibility above is
        // still applied.
        if (leftText != null) {
            TextView leftTV = (TextView) view.findViewById(R.id.left_text);
            leftTV.setText(leftText);
            leftTV.setTextColor(momentColor);
            ImageView leftArrow = (ImageView) view.findViewById(R.id.left_arrow);
            leftArrow.setColorFilter(momentColor, PorterDuff.Mode.SRC_ATOP);
        }
        view.findViewById(R.id.right_layout).setVisibility(rightLayoutVisibility);
        if (rightText != null) {
            TextView rightTV = (TextView) view.findViewById(R.id.right_text);
            rightTV.setText(rightText);
            rightTV.setTextColor(momentColor);
            ImageView rightArrow = (ImageView) view.findViewById(R.id.right_arrow);
            rightArrow.setColorFilter(momentColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement MessageHandler, otherwise this cast throws
        // ClassCastException.
        messageHandler = (MessageHandler) getActivity();
        firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        if (shouldBeAnalysedWithFirebase) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, this.getClass().getSimpleName());
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        NavigationView navigationView = (NavigationView) getActivity().findViewById(R.id.nav_view);
        // Activities without a drawer have no such view, so the lookup can return null.
        if (navigationView != null) {
            navigationView.setCheckedItem(this.menuId);
        }
    }

    @Override
    public void onDestroy() {
        subscriptionHandler.unsubscribe();
        super.onDestroy();
    }

    protected void setToolbarTitleId(int toolbarTitleId) {
        this.toolbarTitleId = toolbarTitleId;
    }

    public int getMenuId() {
        return menuId;
    }
}
