/*
 * Drives the about, daily-log, debug-log, help, backup-help and rate-on-back screens through the
 * shared Screens helpers, which open an activity either from the start screen's menu or from an
 * intent naming a fragment. Each test acts on views and then reads back what left the screen: the
 * next started intent, the latest dialog, or the stored preferences and log tables. The private
 * helpers unwrap those results. mail takes the mail intent out of a chooser, and help reads the
 * custom view of the latest material dialog. text reads a TextView, and rate runs the back-press
 * dialog flow for one button.
 */
package ru.zalleno.vibro.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.zalleno.vibro.Screens.idle;
import static ru.zalleno.vibro.Screens.menu;
import static ru.zalleno.vibro.Screens.open;
import static ru.zalleno.vibro.Screens.start;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.widget.TextView;

import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.afollestad.materialdialogs.MaterialDialog;
import ru.zalleno.vibro.App;
import ru.zalleno.vibro.R;
import ru.zalleno.vibro.activities.StartActivity;
import ru.zalleno.vibro.database.ProjectStorage;
import ru.zalleno.vibro.helpers.PreferencesHelper;
import ru.zalleno.vibro.logging.DailyNotes;
import ru.zalleno.vibro.logging.InfoLog;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
    /**
     * Taken from App, so rows saved here are the ones the opened screens load.
     */
    private final ProjectStorage store = App.getInstance().getStore();

    @Test
    public void aboutShowsTheVersionRatesAndSendsMail() throws Exception {
        // menu presses the item on a fresh start screen, and open launches the intent that press
        // produced.
        Activity about = open(menu(start(), R.id.action_about));
        assertEquals("Version 1.0", text(about, R.id.programm_version_tv));

        about.findViewById(R.id.rateOnGooglePlayButton).performClick();
        // toUri leaves the action out only for ACTION_VIEW.
        assertEquals("market://details?id=ru.zalleno.vibro", shadowOf(about).getNextStartedActivity().toUri(0));

        about.findViewById(R.id.feedbackButton).performClick();
        // The mail carries the version in its subject, and no body.
        assertEquals("mailto:support@mail.example#Intent;action=android.intent.action.SENDTO;"
                + "S.android.intent.extra.SUBJECT=Vibro%20app%20feedback%20(1.0);end", mail(about).toUri(0));

        // The log file is written directly so the send-log button has known content to attach.
        // Try-with-resources closes the writer before the click reads the file.
        try (FileWriter log = new FileWriter(App.getLogPath())) {
            log.write("12.05 10:00 switched\n");
        }
        // Each button starts its own chooser, and mail consumes the next started activity in
        // order, so the feedback chooser had to be taken before this one.
        about.findViewById(R.id.sendLogButton).performClick();
        assertEquals("12.05 10:00 switched\n", mail(about).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void dailyAndDebugLogsShowTheirTextsAndClean() {
        // Four days are saved so the screen's limit of three shows: the first day, "01.05.2026",
        // is the one left out.
        for (int day = 1; day <= 4; day++) {
            store.saveHistory("0" + day + ".05.2026", "note " + day);
        }
        Activity daily = open(menu(start(), R.id.action_log));
        // The three latest days, newest first.
        assertEquals("04.05.2026\nnote 4\n03.05.2026\nnote 3\n02.05.2026\nnote 2\n", text(daily, R.id.logTextView));
        // Cleaning is checked twice: the view becomes empty, and DailyNotes storage holds nothing.
        menu(daily, R.id.action_clean);
        assertEquals("", text(daily, R.id.logTextView));
        assertTrue(DailyNotes.getNotes().isEmpty());

        // InfoLog is emptied first so that entries logged earlier in the process cannot spoil the
        // exact text match below.
        InfoLog.clearLog();
        store.saveInfo("01.05.2026", "first line");
        store.saveInfo("02.05.2026", "second line");
        // An intent carrying only the fragment extra opens the debug log screen directly.
        Activity debug = open(new Intent().putExtra("fragment", "DebugFragment"));
        assertEquals("first line\nsecond line\n", text(debug, R.id.logTextView));
        menu(debug, R.id.action_clean);
        assertEquals("", text(debug, R.id.logTextView));
        assertTrue(InfoLog.getLogEntries().isEmpty());
    }

    @Test
    public void helpShowsTheProgramAndBackupHelp() {
        // The help text is read from the latest dialog shown, not from the activity's views.
        menu(start(), R.id.action_help);
        assertEquals(App.getInstance().getString(R.string.program_help_text), help());

        // The backup screen is opened with write-storage permission already granted.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity backup = open(new Intent().putExtra("fragment", "BackupRestoreFragment"));
        backup.findViewById(R.id.backupHelpButton).performClick();
        assertEquals(backup.getString(R.string.backup_help_text), help());
    }

    @Test
    public void rateDialogShowsOnBackAndItsButtonsStoreTheAnswer() {
        String market = "market://details?id=ru.zalleno.vibro";
        // The flag starts on, so the first back press shows the dialog instead of finishing.
        PreferencesHelper.putBoolean("show_rate_dialog", true);
        // Later keeps asking; Rate opens the store page; No thanks stops asking.
        assertNotEquals(market, rate(android.R.id.button3));
        assertTrue(PreferencesHelper.getBoolean("show_rate_dialog", false));
        assertEquals(market, rate(android.R.id.button1));
        assertFalse(PreferencesHelper.getBoolean("show_rate_dialog", true));
        // Turned back on because Rate cleared it, so the No thanks run still finds the dialog.
        PreferencesHelper.putBoolean("show_rate_dialog", true);
        rate(android.R.id.button2);
        assertFalse(PreferencesHelper.getBoolean("show_rate_dialog", true));

        // With the flag off after No thanks, a back press finishes the start screen without
        // asking.
        StartActivity start = start();
        start.onBackPressed();
        assertTrue(start.isFinishing());
    }

    /** The data of the latest start after the button, or of the main screen's permission request. */
    private static String rate(int button) {
        StartActivity start = start();
        start.onBackPressed();
        // Runs the main looper so the dialog fragment is attached before it is looked up by tag.
        idle();
        DialogFragment dialog = (DialogFragment) start.getFragmentManager().findFragmentByTag("RateOnGPDialog");
        // While the dialog is up, the back press has not finished the activity; each button
        // finishes it.
        assertFalse(start.isFinishing());
        dialog.getDialog().findViewById(button).performClick();
        idle();
        assertTrue(start.isFinishing());
        return shadowOf(start).getNextStartedActivity().getDataString();
    }

    /**
     * The help dialog is a MaterialDialog whose custom view is the TextView holding the text.
     */
    private static String help() {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.getCustomView()).getText().toString();
    }

    /**
     * Asserts that the started activity is a chooser, and returns the intent wrapped in
     * EXTRA_INTENT so callers compare the mail itself.
     */
    private static Intent mail(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
