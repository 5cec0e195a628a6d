/*
 * Stand-in for HideKey (irozon keyhide; not served by any registry here): a touch on any view of
 * the activity that is not an EditText hides the soft keyboard.
 */
package com.irozon.library;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class HideKey {

    public static void initialize(Activity activity) {
        setupUI(activity.getWindow().getDecorView(), activity);
    }

    private static void setupUI(View view, final Activity activity) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard(activity);
                    return false;
                }
            });
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setupUI(group.getChildAt(i), activity);
            }
        }
    }

    private static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow((focus != null ? focus : activity.getWindow().getDecorView()).getWindowToken(), 0);
    }
}
