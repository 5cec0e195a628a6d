package com.te.scaprim;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** What a user does on a screen, for the wizard and profile tests. */
final class Ui {

    private Ui() {
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        AppDriver.idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String error(Activity a, int id) {
        CharSequence error = ((TextView) a.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    /** Taps a view in a list row, once the screen has been laid out. */
    static void tapRow(Activity a, int recycler, int position, int view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = a.findViewById(recycler);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(view).performClick();
        AppDriver.idle();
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
                throw new AssertionError(e);
            }
        });
    }
}
