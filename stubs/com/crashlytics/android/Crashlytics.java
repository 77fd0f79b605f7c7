// Stand-in for the Crashlytics crash-reporting entry point: log lines
// go to android.util.Log only; no service is contacted.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    /** Logs at a Log priority under a tag. */
    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    /** Logs a plain line. */
    public static void log(String msg) {
        // Real Crashlytics only records this, not logcat.
        Log.i(TAG, msg);
    }
}
