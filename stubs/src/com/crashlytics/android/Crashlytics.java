/*
 * Stand-in for Crashlytics (not served by any registry here): custom log lines go to the
 * Android log (logcat) instead of a crash report.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }
}
