/*
 * Robolectric helpers that start activities, run the main looper and drive dialog fragments. Most
 * calls end in idle or settle, so posted runnables and pending fragment transactions have already
 * run by the time a test looks at the screen. The reading helpers assume the dialog is showing.
 */
package ru.zalleno.vibro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import ru.zalleno.vibro.activities.CustomFragmentLoaderActivity;
import ru.zalleno.vibro.activities.StartActivity;

/** The tests' ways to start screens, pick menu items and work the dialogs they show. */
public final class Screens {
    private Screens() {
    }

    public static StartActivity start() {
        // setup takes the activity through its creation and resume callbacks; idle then runs
        // whatever those callbacks posted to the main looper.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        idle();
        return start;
    }

    public static Activity open(Intent intent) {
        // The intent given here becomes the activity's starting intent.
        Activity activity = Robolectric.buildActivity(CustomFragmentLoaderActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Picks the options menu item; returns the activity it started. */
    public static Intent menu(Activity activity, int id) {
        activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL,
                shadowOf(activity).getOptionsMenu().findItem(id));
        // Returns null when the item started nothing. The started intent is consumed, so a second
        // call sees the next one.
        return shadowOf(activity).getNextStartedActivity();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the activity's pending fragment transactions, then the main looper. */
    public static void settle(Activity activity) {
        // DialogFragment.show only commits a transaction, so the transaction must run before
        // findFragmentByTag can see the dialog.
        activity.getFragmentManager().executePendingTransactions();
        idle();
    }

    /** The activity's dialog fragment of the tag, whose dialog must be showing. */
    public static DialogFragment shown(Activity activity, String tag) {
        settle(activity);
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        // An unknown tag leaves dialog null, and this line then throws NullPointerException
        // instead of failing the assertion.
        assertTrue(dialog.getDialog().isShowing());
        return dialog;
    }

    public static void click(Activity activity, DialogFragment dialog, int id) {
        dialog.getDialog().findViewById(id).performClick();
        settle(activity);
    }

    /** Measures the view to exactly the size and lays it out at the origin. */
    public static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /**
     * Sets the text directly, without settling, and no click or transaction follows.
     */
    public static void type(DialogFragment dialog, int id, String text) {
        ((TextView) dialog.getDialog().findViewById(id)).setText(text);
    }

    public static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.getDialog().findViewById(id)).getText().toString();
    }

    public static boolean checked(DialogFragment dialog, int id) {
        return ((CompoundButton) dialog.getDialog().findViewById(id)).isChecked();
    }

    /** The message of the latest dialog shown. */
    public static String message() {
        // Looks up the platform's message view, so it works for dialogs that show their message in
        // the standard layout.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
