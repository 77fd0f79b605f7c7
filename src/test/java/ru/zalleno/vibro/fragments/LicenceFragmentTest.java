/*
 * Checks the licence dialogs shown on StartActivity. Here the check started at launch is refused,
 * and that puts up a non-cancellable UnlicensedDialog with Retry, Quit and Download buttons.
 * RetryDialogRunnable, run directly with an error code, puts up a RetryDialog that names the code.
 * Retry asks again and puts up a new dialog, while Quit finishes the activity.
 */
package ru.zalleno.vibro.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.zalleno.vibro.Screens.click;
import static ru.zalleno.vibro.Screens.shown;
import static ru.zalleno.vibro.Screens.text;

import android.app.DialogFragment;
import android.content.Intent;

import com.google.android.vending.licensing.LicenseCheckerCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.zalleno.vibro.R;
import ru.zalleno.vibro.activities.StartActivity;
import ru.zalleno.vibro.helpers.PreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class LicenceFragmentTest {
    private StartActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    @Test
    public void refusedCheckShowsTheUnlicensedDialog() {
        // By the time setup has returned and shown looks, the refused check has already put up
        // UnlicensedDialog.
        DialogFragment dialog = shown(activity, "UnlicensedDialog");

        assertFalse(dialog.isCancelable());
        assertEquals(activity.getString(R.string.unlicensed_dialog_title), text(dialog, android.R.id.title));
        assertEquals(activity.getString(R.string.unlicensed_dialog_body), text(dialog, android.R.id.message));
        assertEquals(activity.getString(R.string.retry_button), text(dialog, android.R.id.button1));
        assertEquals(activity.getString(R.string.quit_button), text(dialog, android.R.id.button2));
        assertEquals(activity.getString(R.string.download_button), text(dialog, android.R.id.button3));
        // The refusal leaves the mkb preference false.
        assertFalse(PreferencesHelper.getBoolean("mkb", false));
    }

    @Test
    public void unlicensedDialogDownloadsRetriesAndQuits() {
        DialogFragment first = shown(activity, "UnlicensedDialog");

        click(activity, first, android.R.id.button3);
        // Download starts a VIEW intent for the package's market page, and the dialog stays open.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=ru.zalleno.vibro", store.getDataString());
        assertTrue(first.getDialog().isShowing());

        // Retry asks the server again and is refused again.
        click(activity, first, android.R.id.button1);
        DialogFragment second = shown(activity, "UnlicensedDialog");
        // A different instance shows that the check ran again and was refused again.
        assertNotSame(first, second);
        assertFalse(activity.isFinishing());

        click(activity, second, android.R.id.button2);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void errorDialogRetriesAndQuits() {
        ProjectsListFragment fragment = (ProjectsListFragment) activity.getFragmentManager()
                .findFragmentByTag("ProjectsListFragment");
        click(activity, shown(activity, "UnlicensedDialog"), android.R.id.button1);
        DialogFragment refused = shown(activity, "UnlicensedDialog");
        // The error code's name follows the licence_checking_error text, so
        // ERROR_NOT_MARKET_MANAGED appears by name.
        new RetryDialogRunnable(fragment, LicenseCheckerCallback.ERROR_NOT_MARKET_MANAGED).run();
        DialogFragment error = shown(activity, "RetryDialog");

        assertFalse(error.isCancelable());
        String message = text(error, android.R.id.message);
        assertTrue(message, message.contains(activity.getString(R.string.licence_checking_error) + " ERROR_NOT_MARKET_MANAGED"));
        assertTrue(message, message.contains(activity.getString(R.string.contact_to_developer)));

        click(activity, error, android.R.id.button1);
        // Retry closes the error dialog and runs the check again, which puts up a fresh
        // UnlicensedDialog.
        assertNull(activity.getFragmentManager().findFragmentByTag("RetryDialog"));
        assertNotSame(refused, shown(activity, "UnlicensedDialog"));

        // A code with no known name is reported as ERROR followed by its number, here ERROR_42.
        new RetryDialogRunnable(fragment, 42).run();
        DialogFragment unknown = shown(activity, "RetryDialog");
        assertTrue(text(unknown, android.R.id.message).contains("ERROR_42"));
        // button2 is Quit, which finishes the activity.
        click(activity, unknown, android.R.id.button2);
        assertTrue(activity.isFinishing());
    }
}
