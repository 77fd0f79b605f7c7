package ru.zalleno.vibro.helpers;

import android.content.Context;

import b.a.a.l;

public class DialogUtils {
    /**
     * msgId is a string resource id; the overload below takes the text itself.
     */
    public static l buildAlert(Context context, String title, int msgId) {
        l.a_2 builder = new l.a_2(context);
        builder.a(msgId, true);
        builder.e(android.R.string.ok);
        // A null title skips this call entirely.
        if (title != null) {
            builder.e(title);
        }
        return builder.c();
    }

    public static l buildAlert(Context context, String title, String msg) {
        l.a_2 builder = new l.a_2(context);
        builder.a(msg);
        builder.e(android.R.string.ok);
        if (title != null) {
            builder.e(title);
        }
        return builder.c();
    }
}
