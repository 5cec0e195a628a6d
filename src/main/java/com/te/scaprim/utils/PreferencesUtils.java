/*
 * Reads and writes key-value pairs in private shared preferences files obtained from the
 * application context, so callers need no context of their own. The int methods only use the
 * default file. The string methods name their file, and remove and clear each have a default-file
 * form that delegates to the named-file form.
 */
package com.te.scaprim.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.te.scaprim.ApplicationController;

/**
 * Shared preferences access through the application context. The methods without a file name use
 * the app's default file.
 */
public final class PreferencesUtils {

    private static final String DEFAULT_PREFERENCES_NAME = "com.te.scaprim.preferences";

    private PreferencesUtils() {
    }

    private static SharedPreferences getPreferences(String file) {
        return ApplicationController.getAppContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /**
     * apply() updates the in-memory values at once and writes to disk in the background, so a get
     * right after a save already sees the new value.
     */
    public static void save(String key, int value) {
        getPreferences(DEFAULT_PREFERENCES_NAME).edit().putInt(key, value).apply();
    }

    public static int get(String key, int defaultValue) {
        return getPreferences(DEFAULT_PREFERENCES_NAME).getInt(key, defaultValue);
    }

    public static void remove(String key) {
        remove(DEFAULT_PREFERENCES_NAME, key);
    }

    public static void clear() {
        clear(DEFAULT_PREFERENCES_NAME);
    }

    public static void save(String file, String key, String value) {
        getPreferences(file).edit().putString(key, value).apply();
    }

    public static String get(String file, String key, String defaultValue) {
        return getPreferences(file).getString(key, defaultValue);
    }

    public static void remove(String file, String key) {
        getPreferences(file).edit().remove(key).apply();
    }

    public static void clear(String file) {
        getPreferences(file).edit().clear().apply();
    }
}
