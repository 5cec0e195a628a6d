package com.te.scaprim.business.customviews;

import android.app.TimePickerDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;

import com.te.scaprim.R;

/**
 * TimePickerDialog that always shows the spinner (wheel) picker instead of the clock, whatever
 * the given dialog theme chooses.
 */
public class TimePickerDialogSpinnerMode extends TimePickerDialog {

    /**
     * The given theme is kept as the base and the spinner overlay is applied over it, so the
     * dialog keeps the theme's look.
     */
    public TimePickerDialogSpinnerMode(Context context, int themeResId, OnTimeSetListener listener,
                                       int hourOfDay, int minute, boolean is24HourView) {
        // The wrapper carries the given theme. The overlay style goes in as the dialog's own theme
        // argument, which is applied on top of it.
        super(new ContextThemeWrapper(context, themeResId), R.style.TimePickerSpinnerOverlay, listener,
                hourOfDay, minute, is24HourView);
    }
}
