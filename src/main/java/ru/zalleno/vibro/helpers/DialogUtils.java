/*
 * Builds and immediately shows a MaterialDialog with an OK button and an optional title. The
 * content is either an inflated layout or a plain message.
 */
package ru.zalleno.vibro.helpers;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

public class DialogUtils {
    /**
     * layoutId is a layout shown as the dialog's content; the overload below takes the text itself.
     */
    public static MaterialDialog buildAlert(Context context, String title, int layoutId) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        // The true flag wraps the custom view in a scroll view, so long layouts stay reachable.
        builder.customView(layoutId, true);
        builder.positiveText(android.R.string.ok);
        if (title != null) {
            builder.title(title);
        }
        // show() both builds and displays the dialog, so the returned instance is already on
        // screen.
        return builder.show();
    }

    public static MaterialDialog buildAlert(Context context, String title, String msg) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.content(msg);
        builder.positiveText(android.R.string.ok);
        if (title != null) {
            builder.title(title);
        }
        return builder.show();
    }
}
