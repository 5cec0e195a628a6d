package com.te.scaprim.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.te.scaprim.R;
import com.te.scaprim.business.builders.HomeBuilder;
import com.te.scaprim.utils.DialogUtils;
import com.te.scaprim.utils.MessageHandler;
import com.te.scaprim.utils.SubscriptionHandler;

/**
 * Base of the app's activities: shows the web-service messages and the loader, and releases the
 * subscriptions when the activity is destroyed.
 */
public abstract class BaseActivity extends AppCompatActivity implements MessageHandler {
    /**
     * Subclasses add their subscriptions here, and all of them are released in onDestroy.
     */
    protected final SubscriptionHandler subscriptionHandler = new SubscriptionHandler();
    protected boolean shouldBeAnalysedWithFirebase = false;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Created on the first showLoader and reused, so several calls in a row show a single loader.
     */
    private ProgressDialog loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The event is logged on every creation, so a recreated activity, for example after a
        // rotation, logs it again.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // As in BaseFragment, the flag has to be set before super.onCreate runs, for example in
        // the subclass constructor.
        if (shouldBeAnalysedWithFirebase) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, this.getClass().getSimpleName());
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }
    }

    @Override
    protected void onDestroy() {
        // Subscriptions are released first, so no callback reaches a destroyed activity. The
        // loader is dismissed before super.onDestroy so its window is not leaked.
        subscriptionHandler.unsubscribe();
        hideLoader();
        super.onDestroy();
    }

    /**
     * Activity twin of BaseFragment.fillBottomStripe, working on the stripe included in the
     * activity's own layout. A null text leaves the old text and colours in place.
     */
    void fillBottomStripe(int leftLayoutVisibility, String leftText, int rightLayoutVisibility, String rightText) {
        // The visibility is applied even when the text is null.
        findViewById(R.id.left_layout).setVisibility(leftLayoutVisibility);
        // HomeBuilder reads the clock, so the colour is the one for the moment of this call.
        int momentColor = new HomeBuilder().buildHome().getTopColor();
        if (leftText != null) {
            TextView leftTV = (TextView) findViewById(R.id.left_text);
            leftTV.setText(leftText);
            leftTV.setTextColor(momentColor);
            ImageView leftArrow = (ImageView) findViewById(R.id.left_arrow);
            leftArrow.setColorFilter(momentColor, PorterDuff.Mode.SRC_ATOP);
        }
        findViewById(R.id.right_layout).setVisibility(rightLayoutVisibility);
        if (rightText != null) {
            TextView rightTV = (TextView) findViewById(R.id.right_text);
            rightTV.setText(rightText);
            rightTV.setTextColor(momentColor);
            ImageView rightArrow = (ImageView) findViewById(R.id.right_arrow);
            rightArrow.setColorFilter(momentColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * This activity finishes right away, so Back does not return to it.
     */
    protected void startActivityAndFinish(Class<? extends Activity> activityClass) {
        startActivity(new Intent(this, activityClass));
        finish();
    }

    @Override
    public void showDialogMessage(String message) {
        DialogUtils.buildMessage(this, message).show();
    }

    @Override
    public void showDialogMessage(String title, String message) {
        DialogUtils.buildMessage(this, title, message, android.R.string.ok, null).show();
    }

    @Override
    public void showSnackMessage(String message) {
        // The snackbar is anchored to the content root, so it works with any layout.
        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showLoader() {
        if (loader == null) {
            loader = new ProgressDialog(this);
            loader.setMessage(getString(R.string.loader_message));
            loader.setCancelable(false);
        }
        // The check keeps show from being called twice on the same dialog.
        if (!loader.isShowing()) {
            loader.show();
        }
    }

    @Override
    public void hideLoader() {
        // This does nothing when no loader was created yet or the loader is already hidden.
        if (loader != null && loader.isShowing()) {
            loader.dismiss();
        }
    }
}
