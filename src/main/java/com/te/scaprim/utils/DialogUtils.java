package com.te.scaprim.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds simple message dialogs; callers show them.
 */
public final class DialogUtils {

    /**
     * Static helpers only; the class is never instantiated.
     */
    private DialogUtils() {
    }

    /**
     * A message with a single OK button that only closes the dialog.
     */
    public static AlertDialog buildMessage(Context context, String message) {
        // A null listener still closes the dialog on tap, since AlertDialog dismisses itself after
        // any button click.
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    /**
     * A titled message whose positive button runs the given listener; closing the dialog any other
     * way runs nothing.
     */
    public static AlertDialog buildMessage(Context context, String title, String message,
                                           int positiveTextResId, DialogInterface.OnClickListener positiveListener) {
        // Title and message are plain strings, but the button text is a resource id.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveTextResId, positiveListener)
                .create();
    }
}
