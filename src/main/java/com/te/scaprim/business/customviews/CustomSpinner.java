package com.te.scaprim.business.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * Spinner that reports when its dropdown opens and closes.
 */
public class CustomSpinner extends Spinner {

    private OnSpinnerEventsListener spinnerEventsListener;
    /**
     * Set when the dropdown is opened by a click, so only the focus coming back after it counts
     * as a close.
     */
    private boolean openInitiated = false;

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpinnerEventsListener(OnSpinnerEventsListener onSpinnerEventsListener) {
        spinnerEventsListener = onSpinnerEventsListener;
    }

    @Override
    public boolean performClick() {
        // The flag is set before super.performClick opens the dropdown, so it is already in place
        // when the focus leaves.
        openInitiated = true;
        if (spinnerEventsListener != null) {
            spinnerEventsListener.onSpinnerOpened(this);
        }
        return super.performClick();
    }

    /**
     * The dropdown takes the window focus while open, so getting it back means it was closed.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // A focus gain without a click before it, such as coming back from another screen, is
        // ignored.
        if (openInitiated && hasWindowFocus) {
            // The reset means each open reports at most one close.
            openInitiated = false;
            if (spinnerEventsListener != null) {
                spinnerEventsListener.onSpinnerClosed(this);
            }
        }
    }

    public interface OnSpinnerEventsListener {
        void onSpinnerOpened(Spinner spinner);

        void onSpinnerClosed(Spinner spinner);
    }
}
