package com.te.scaprim;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What a user does on a screen and what it shows, for the screens' tests. */
final class Ui {

    /**
     * Only static helpers; never instantiated.
     */
    private Ui() {
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling runs the tasks the click posted, so its effect is visible on return.
        AppDriver.idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String error(Activity a, int id) {
        CharSequence error = ((TextView) a.findViewById(id)).getError();
        // null when the field shows no error.
        return error == null ? null : error.toString();
    }

    static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // null until a dialog has been shown. Otherwise the latest one, even if it was dismissed.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    /** Taps a view in a list row, once the screen has been laid out. */
    static void tapRow(Activity a, int recycler, int position, int view) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out yet, so
        // layout runs first.
        settle();
        RecyclerView list = a.findViewById(recycler);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(view).performClick();
        settle();
    }

    /** Picks a drawer entry, as a user does. */
    static void pick(Activity nav, int menuId) {
        AppDriver.openDrawerEntry(nav, menuId);
        settle();
    }

    static void confirm(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** The fragment the main screen shows. */
    static Fragment screen(Activity nav) {
        // Pending fragment transactions run before the lookup.
        AppDriver.idle();
        return nav.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The first shown TextView under v whose text contains part, or null. */
    static TextView withText(View v, String part) {
        // A hidden or gone view hides its whole subtree, so nothing under it is searched.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Containment: an empty part matches the first visible TextView.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(part)) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) v).getChildAt(i), part);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The visible view with this id (and this text, unless null) under root. */
    static View find(View root, int id, String text) {
        // When text is given, the view with that id must be a TextView or the cast throws. The
        // search is depth-first, and the first match wins.
        if (root.getId() == id && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The card (a list's item) holding the view. */
    static View card(View v) {
        // v must lie inside a RecyclerView's item; the climb stops at the item itself, the child
        // of the RecyclerView.
        return v.getParent() instanceof RecyclerView ? v : card((View) v.getParent());
    }

    /** Runs the main looper a little ahead, so posted layouts and frames happen. */
    static void settle() {
        // Advances looper time by 100 ms, running every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Waits for the condition, letting layouts and frames run meanwhile. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        AppDriver.waitFor(() -> {
            // Layouts run on every poll, not only before the first one.
            settle();
            return condition.getAsBoolean();
        });
    }

    /** Waits until the server's answer to GET path (with the app's token) contains every text. */
    static void serverHas(String path, String... texts) throws InterruptedException {
        AppDriver.waitFor(() -> {
            try {
                String answer = Backend.get(path);
                for (String t : texts) {
                    if (!answer.contains(t)) {
                        return false;
                    }
                }
                return true;
            } catch (java.io.IOException e) {
                // A failed request fails the wait rather than counting as "not yet".
                throw new AssertionError(e);
            }
        });
    }
}
