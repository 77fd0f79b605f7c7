/*
 * Drives the add-profile dialog through StartActivity's real views: the mode buttons, the
 * three-state Wi-Fi and Bluetooth buttons, the volume check boxes and bars, and the rules that
 * refuse a save. Each test starts the screen with the app disabled and opens a fresh dialog
 * through the list fragment's add menu item. It then clicks views by id and reads the toasts,
 * dialogs and store that result. The save test makes a Recorder fragment the dialog's target so it
 * can capture the result code and intent that Activate and OK send back. The store is expected to
 * hold three profiles at the start, one of them Work from 08:00 to 17:00.
 */
package ru.zalleno.vibro.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.zalleno.vibro.Profiles.find;
import static ru.zalleno.vibro.Screens.checked;
import static ru.zalleno.vibro.Screens.click;
import static ru.zalleno.vibro.Screens.layout;
import static ru.zalleno.vibro.Screens.message;
import static ru.zalleno.vibro.Screens.settle;
import static ru.zalleno.vibro.Screens.shown;
import static ru.zalleno.vibro.Screens.type;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.appyvet.rangebar.RangeBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.zalleno.vibro.App;
import ru.zalleno.vibro.R;
import ru.zalleno.vibro.Screens;
import ru.zalleno.vibro.activities.StartActivity;
import ru.zalleno.vibro.custom.ProjectEntry;
import ru.zalleno.vibro.custom.ThreeStateButton;
import ru.zalleno.vibro.fragments.ProjectsListFragment;
import ru.zalleno.vibro.helpers.PreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class ProjectEditFragmentTest {
    private StartActivity activity;
    private ProjectsListFragment list;

    @Before
    public void start() {
        PreferencesHelper.setAppEnabled(false);
        activity = Screens.start();
        // The list fragment is looked up by its tag because openAdd calls its options-menu handler
        // directly.
        list = (ProjectsListFragment) activity.getFragmentManager().findFragmentByTag("ProjectsListFragment");
    }

    @Test
    public void dialogModeStateAndVolumeControlsAnswerWithTooltips() {
        ProjectEditFragment dialog = openAdd();
        click(activity, dialog, R.id.ringButton);
        // Mode values seen here: ring is 2, silent is 0 and vibro is 1.
        assertEquals(2, dialog.mode);
        assertEquals("Ring mode", ShadowToast.getTextOfLatestToast());
        click(activity, dialog, R.id.silentButton);
        assertEquals(0, dialog.mode);
        assertTrue(checked(dialog, R.id.silentButton));
        assertFalse(checked(dialog, R.id.ringButton) || checked(dialog, R.id.vibroButton));
        assertEquals("Do not disturb mode", ShadowToast.getTextOfLatestToast());

        click(activity, dialog, R.id.wifiButton);
        // One click moves the Wi-Fi button to ON and sets the dialog's wifiState to 1.
        assertEquals(ThreeStateButton.State.ON, dialog.wifiButton.getState());
        assertEquals(1, dialog.wifiState);
        assertEquals("WiFi enable", ShadowToast.getTextOfLatestToast());
        // A button built in code, outside the dialog, also turns ON on its first click, so the
        // state cycle comes from the button itself.
        ThreeStateButton made = new ThreeStateButton(activity);
        made.performClick();
        assertEquals(ThreeStateButton.State.ON, made.getState());
        // After two clicks on Bluetooth the state is 0 and the toast reads "Bluetooth Disable".
        click(activity, dialog, R.id.bluetoothButton);
        click(activity, dialog, R.id.bluetoothButton);
        assertEquals(0, dialog.bluetoothState);
        assertEquals("Bluetooth Disable", ShadowToast.getTextOfLatestToast());

        // Checking a volume box enables its bar and unchecking disables it again; each direction
        // shows its own toast.
        click(activity, dialog, R.id.enableMediaVolumeCheckBox);
        assertTrue(dialog.mediaVolumeBar.isEnabled());
        assertEquals("Media volume", ShadowToast.getTextOfLatestToast());
        click(activity, dialog, R.id.enableMediaVolumeCheckBox);
        assertFalse(dialog.mediaVolumeBar.isEnabled());
        assertEquals("Media volume don't change", ShadowToast.getTextOfLatestToast());

        // Tooltips off: the buttons still work, silently.
        PreferencesHelper.setShowTooltips(false);
        // The reset makes shownToastCount count only the toasts from the clicks below, which must
        // be none.
        ShadowToast.reset();
        click(activity, dialog, R.id.vibroButton);
        click(activity, dialog, R.id.enableAlarmVolumeCheckBox);
        assertEquals(1, dialog.mode);
        assertTrue(dialog.alarmVolumeBar.isEnabled());
        assertEquals(0, ShadowToast.shownToastCount());

        // The first bar change of a dialog shows the left-icons help, in every dialog until its OK.
        drag(dialog.alarmVolumeBar);
        // Dismissing the help, rather than pressing OK, leaves it switched on, so the next dialog
        // shows it again.
        shown(activity, "LeftIconsHelpDialog").dismiss();
        click(activity, dialog, R.id.enableRingVolumeCheckBox);
        drag(dialog.ringVolumeBar);
        // A second bar change in the same dialog does not show the help again.
        assertGone("LeftIconsHelpDialog");
        dialog.dismiss();
        dialog = openAdd();
        click(activity, dialog, R.id.enableVoiceCallVolumeCheckBox);
        drag(dialog.voiceCallVolumeBar);
        shown(activity, "LeftIconsHelpDialog").dismiss();
        dialog.dismiss();
        dialog = openAdd();
        click(activity, dialog, R.id.enableRingVolumeCheckBox);
        drag(dialog.ringVolumeBar);
        // OK on the help dialog (button1) turns show_left_icons_dialog off, and after that no
        // dialog shows the help.
        click(activity, shown(activity, "LeftIconsHelpDialog"), android.R.id.button1);
        assertFalse(PreferencesHelper.getBoolean("show_left_icons_dialog", true));
        assertGone("LeftIconsHelpDialog");
        dialog.dismiss();
        dialog = openAdd();
        click(activity, dialog, R.id.enableMediaVolumeCheckBox);
        drag(dialog.mediaVolumeBar);
        assertGone("LeftIconsHelpDialog");
    }

    @Test
    public void saveIsRefusedWithItsMessageAndTheDialogStaysOpen() {
        Recorder recorder = new Recorder();
        // commitNow adds the recorder at once, so it is attached before it becomes the dialog's
        // target.
        activity.getFragmentManager().beginTransaction().add(recorder, "Recorder").commitNow();
        ProjectEditFragment dialog = openAdd();
        dialog.setTargetFragment(recorder, 0);

        // An empty minutes field counts as 00; for example "12","" and "11","5" below are reported
        // as 12:00 and 11:05.
        times(dialog, "8", "", "9", "");
        type(dialog, R.id.nameEditText, "  ");
        // A name made only of spaces is refused as if no name had been entered.
        assertRefused(dialog, "Enter a name");
        type(dialog, R.id.nameEditText, "Early");
        // "8","" and "08","00" are both 08:00, so the times are compared as values rather than as
        // text.
        times(dialog, "8", "", "08", "00");
        assertRefused(dialog, "Start and end time are equal");
        times(dialog, "12", "", "11", "5");
        assertRefused(dialog, "Start time 12:00 must be earlier than end time 11:05");
        // Work is renamed to a name containing "$1" so that the overlap message has to carry the
        // name through literally; regex replacement would read "$1" as a group reference.
        ContentValues renamed = new ContentValues();
        renamed.put("project_name", "Work $1");
        App.getInstance().getStore().updateProject(find("Work").getId(), renamed);
        // 16:00 to 18:00 overlaps Work's 08:00 to 17:00 by one hour on shared days.
        times(dialog, "16", "", "18", "");
        assertRefused(dialog, "The time overlaps with project \"Work $1\" (08:00 - 17:00)");

        // Touching ends are free; Activate reports result 1 with the new row's id.
        times(dialog, "7", "", "8", "");
        // button3 is the dialog's Activate button.
        click(activity, dialog, android.R.id.button3);
        ProjectEntry early = find("Early");
        assertEquals("07:00-08:00", early.getTimeStart() + "-" + early.getTimeEnd());
        assertEquals(1, recorder.resultCode);
        assertEquals((int) early.getId(), recorder.data.getIntExtra("testProjectId", -1));
        assertEquals("Project \"Early\" started", ShadowToast.getTextOfLatestToast());

        // Only profiles sharing a day conflict: Work runs Monday to Friday. OK reports RESULT_OK.
        dialog = openAdd();
        dialog.setTargetFragment(recorder, 0);
        type(dialog, R.id.nameEditText, "Weekend");
        times(dialog, "16", "", "18", "");
        ViewGroup days = dialog.getDialog().findViewById(R.id.weeksLayout);
        // The first five day toggles are clicked off, which leaves days 6 and 7; the stored "67"
        // shares no day with Work's "12345".
        for (int i = 0; i < 5; i++) days.getChildAt(i).performClick();
        click(activity, dialog, android.R.id.button1);
        assertEquals("67", find("Weekend").getDaysOfWeek());
        // Volume boxes left unchecked store "don't change".
        assertEquals("-1", find("Weekend").getRingVolumeRange());
        assertEquals(-1, (int) find("Weekend").getMediaVolume());
        assertEquals(Activity.RESULT_OK, recorder.resultCode);
        assertNull(recorder.data);
    }

    public static class Recorder extends Fragment {
        /**
         * resultCode starts at -100 so that a result that was never delivered cannot be mistaken
         * for 1 or RESULT_OK.
         */
        int resultCode = -100;
        Intent data;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.resultCode = resultCode;
            this.data = data;
        }
    }

    /**
     * A refusal can appear either as a toast or as a message dialog, so both shadows are reset and
     * whichever one appeared is read. The dialog must still be open, and the store must still hold
     * its three starting profiles.
     */
    private void assertRefused(ProjectEditFragment dialog, String message) {
        ShadowToast.reset();
        ShadowDialog.reset();
        click(activity, dialog, android.R.id.button1);
        String shown = ShadowToast.shownToastCount() > 0 ? ShadowToast.getTextOfLatestToast() : message();
        assertEquals(message, shown);
        assertTrue(dialog.getDialog().isShowing());
        assertEquals(3, App.getInstance().getStore().getAllProjects().size());
    }

    private ProjectEditFragment openAdd() {
        // The real options-menu item is passed to the list fragment's handler, as a menu click
        // would pass it.
        MenuItem add = shadowOf(activity).getOptionsMenu().findItem(R.id.action_add);
        list.onOptionsItemSelected(add);
        return (ProjectEditFragment) shown(activity, "UserProjectDialog");
    }

    /** Drags the bar's pin toward its far end, as a finger would. */
    private void drag(RangeBar bar) {
        // The bar is given a 400 by 100 size first; the touch at x 390, y 50 then falls near its
        // far end, halfway down.
        layout(bar, 400, 100);
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 390, 50, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 390, 50, 0));
        // settle lets whatever the touch queued, such as the help dialog, appear before callers
        // look for it.
        settle(activity);
    }

    /**
     * Arguments are start hours, start minutes, end hours and end minutes; an empty string leaves
     * that field empty.
     */
    private static void times(DialogFragment dialog, String sh, String sm, String eh, String em) {
        type(dialog, R.id.hoursStartEditText, sh);
        type(dialog, R.id.minutesStartEditText, sm);
        type(dialog, R.id.hoursEndEditText, eh);
        type(dialog, R.id.minutesEndEditText, em);
    }

    private void assertGone(String tag) {
        // Pending transactions are applied first, so a dialog that is still queued to be shown is
        // not missed by the lookup.
        activity.getFragmentManager().executePendingTransactions();
        assertNull(activity.getFragmentManager().findFragmentByTag(tag));
    }
}
