// Stand-in for the Crashlytics crash-reporting entry point (com.crashlytics.android.a_2): log lines
// go to android.util.Log only; no service is contacted.
package com.crashlytics.android;

import android.util.Log;

public class a_2 {
    private static final String TAG = "Crashlytics";

    /** Logs at a Log priority under a tag. */
    public static void a(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    /** Logs a plain line. */
    public static void a(String msg) {
        Log.i(TAG, msg);
    }
}
