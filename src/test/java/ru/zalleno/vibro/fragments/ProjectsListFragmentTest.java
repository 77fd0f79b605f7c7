/*
 * Exercises the main project list on StartActivity: its default-mode button, its rows, the add and
 * edit dialogs, the options menu and the multi-choice action mode. The setup starts the activity,
 * finds the fragment by tag and calls fill. fill reloads fragment.projects from storage sorted by
 * order and idles the looper; every test that changes storage calls fill again before reading
 * rows. row lays the ListView out so child views exist. weekChecks, assertIcons, drawable and
 * menuItem read week toggles, icon resources and menu titles back from the views. The fixture
 * holds three profiles, Night, Work (id 2) and Evening, in that order.
 */
package ru.zalleno.vibro.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.zalleno.vibro.Profiles.find;
import static ru.zalleno.vibro.Screens.checked;
import static ru.zalleno.vibro.Screens.click;
import static ru.zalleno.vibro.Screens.idle;
import static ru.zalleno.vibro.Screens.layout;
import static ru.zalleno.vibro.Screens.shown;
import static ru.zalleno.vibro.Screens.text;
import static ru.zalleno.vibro.Screens.type;

import android.Manifest;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.Intent;
import android.view.ActionMode;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Comparator;

import com.appyvet.rangebar.RangeBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import ru.zalleno.vibro.App;
import ru.zalleno.vibro.R;
import ru.zalleno.vibro.Screens;
import ru.zalleno.vibro.activities.StartActivity;
import ru.zalleno.vibro.custom.ProjectEntry;
import ru.zalleno.vibro.custom.ThreeStateButton;
import ru.zalleno.vibro.database.ProjectStorage;
import ru.zalleno.vibro.helpers.PreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class ProjectsListFragmentTest {
    /**
     * All three are set again before each test; the fragment is reached through its tag.
     */
    private StartActivity activity;
    private ProjectsListFragment fragment;
    private ProjectStorage store;

    @Before
    public void start() {
        activity = Screens.start();
        fragment = (ProjectsListFragment) activity.getFragmentManager().findFragmentByTag("ProjectsListFragment");
        store = App.getInstance().getStore();
        // Filling here makes the rows match storage without waiting for the fragment's own load.
        fill();
    }

    @Test
    public void mainScreenShowsDefaultProfileRowsAndStartupRequests() {
        // The title reads "Vibro" and the disabled banner is gone, which is the enabled state.
        assertEquals("Vibro", ((TextView) activity.findViewById(R.id.textView)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.disabledTextView).getVisibility());
        View button = activity.findViewById(R.id.defaultButton);
        assertTrue(((CheckBox) button.findViewById(R.id.enabledCheckBox)).isChecked());
        // The default button uses the same icon views as a row: vibrate, wifi on and bluetooth on.
        assertIcons(button, R.drawable.ic_vibro_icon, R.drawable.ic_wifi_on_icon, R.drawable.ic_bluetooth_on_icon);

        // Rows follow project_order, so Night is at position 0 and Work at position 1.
        View night = row(0);
        assertEquals("Night", ((TextView) night.findViewById(R.id.projectNameTextView)).getText().toString());
        assertEquals("00:00 - 07:00", ((TextView) night.findViewById(R.id.timeTextView)).getText().toString());
        // weekChecks lists the positions of the checked toggles, 1 to 7, so "1234567" is every day
        // and "12345" is the first five.
        assertEquals("1234567", weekChecks(night));
        assertIcons(night, R.drawable.ic_dnd_priority_vector, R.drawable.ic_wifi_off_icon, R.drawable.ic_bluetooth_off_icon);
        View work = row(1);
        assertEquals("08:00 - 17:00", ((TextView) work.findViewById(R.id.timeTextView)).getText().toString());
        assertEquals("12345", weekChecks(work));
        // Zero for wifi and bluetooth means those indicators are hidden on Work's row.
        assertIcons(work, R.drawable.ic_vibro_icon, 0, 0);

        // The phone-state request goes out; the storage one (logging is on) follows with code 0.
        Intent asked = shadowOf(activity).getNextStartedActivity();
        // The first request is seen as a started activity carrying the platform's
        // permission-request action and names extra.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.getAction());
        assertArrayEquals(new String[] {Manifest.permission.READ_PHONE_STATE},
                asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
        // The storage request is read from the last requested permission instead of from the
        // started activities.
        ShadowActivity.PermissionsRequest last = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, last.requestedPermissions);
        assertEquals(0, last.requestCode);
    }

    @Test
    public void addMenuSavesNewProfileWithNextOrder() {
        PreferencesHelper.setAppEnabled(false);
        // The item is passed straight to the fragment rather than through the activity's menu
        // dispatch.
        fragment.onOptionsItemSelected(menuItem(R.id.action_add));
        DialogFragment dialog = shown(activity, "UserProjectDialog");
        // Only the start hours, start minutes and end hours are typed. The asserts below show that
        // the empty end minutes save as "00", the days default to all seven, and the new profile
        // is enabled.
        type(dialog, R.id.nameEditText, "Lunch");
        type(dialog, R.id.hoursStartEditText, "17");
        type(dialog, R.id.minutesStartEditText, "30");
        type(dialog, R.id.hoursEndEditText, "21");
        click(activity, dialog, android.R.id.button1);

        ProjectEntry added = find("Lunch");
        // Three fixture profiles already exist, so the new one takes order 4.
        assertEquals(4, (int) added.getProjectOrder());
        assertEquals("17:30", added.getTimeStart());
        assertEquals("21:00", added.getTimeEnd());
        assertEquals("1234567", added.getDaysOfWeek());
        assertTrue(added.isEnabled());
        // After saving, the dialog has removed itself from the fragment manager.
        assertNull(activity.getFragmentManager().findFragmentByTag("UserProjectDialog"));
        // The result reached the list: it reloads and asks for Do Not Disturb access.
        shown(activity, "DoNotDisturbDialog");
    }

    @Test
    public void tapOnRowOpensItFilledAndSavesBackToTheSameRow() {
        PreferencesHelper.setAppEnabled(false);
        // Work (id 2) gets wifi 0 and bluetooth 1 before opening, so the dialog's three-state
        // buttons must show OFF and ON.
        ContentValues states = new ContentValues();
        states.put("wifi", 0);
        states.put("bluetooth", 1);
        store.updateProject(2, states);
        fill();
        // Clicking position 1 opens the second row, which is Work.
        fragment.projectsListView.performItemClick(row(1), 1, 1);
        DialogFragment dialog = shown(activity, "UserProjectDialog");
        View content = dialog.getDialog().getWindow().getDecorView();
        assertEquals("Work", text(dialog, R.id.nameEditText));
        // The four time fields are joined into "08:00-17:00", checking both hours and both minutes
        // in one assert.
        assertEquals("08:00-17:00", text(dialog, R.id.hoursStartEditText) + ":" + text(dialog, R.id.minutesStartEditText)
                + "-" + text(dialog, R.id.hoursEndEditText) + ":" + text(dialog, R.id.minutesEndEditText));
        assertEquals("12345", weekChecks(content));
        assertTrue(checked(dialog, R.id.vibroButton));
        assertFalse(checked(dialog, R.id.silentButton) || checked(dialog, R.id.ringButton));
        assertEquals(R.drawable.ic_dnd_only_alarms_png, drawable(content, R.id.iconImageView));
        assertEquals(ThreeStateButton.State.OFF, ((ThreeStateButton) dialog.getDialog().findViewById(R.id.wifiButton)).getState());
        assertEquals(ThreeStateButton.State.ON, ((ThreeStateButton) dialog.getDialog().findViewById(R.id.bluetoothButton)).getState());
        RangeBar ring = dialog.getDialog().findViewById(R.id.ringVolumeRangeBar);
        assertTrue(checked(dialog, R.id.enableRingVolumeCheckBox) && ring.isEnabled());
        assertEquals("1-5", ring.getLeftIndex() + "-" + ring.getRightIndex());
        assertFalse(checked(dialog, R.id.enableMediaVolumeCheckBox)
                || dialog.getDialog().findViewById(R.id.mediaVolumeRangeBar).isEnabled());

        // Only the name and the end hour change, and the save must update row 2 in place.
        type(dialog, R.id.nameEditText, "Office");
        type(dialog, R.id.hoursEndEditText, "18");
        click(activity, dialog, android.R.id.button1);

        ProjectEntry saved = store.getProject(2);
        assertEquals("Office 08:00-18:00 12345", saved.getProjectName() + " " + saved.getTimeStart() + "-"
                + saved.getTimeEnd() + " " + saved.getDaysOfWeek());
        // The order stays 2 and the wifi and bluetooth values 0 and 1 survive the edit; the ring
        // mode reads back as 1.
        assertEquals("2 0 1 1", saved.getProjectOrder() + " " + saved.getWifiState() + " " + saved.getBluetoothState()
                + " " + saved.getRingMode());
        // Still three projects, so saving an edited row did not insert a copy.
        assertEquals(3, store.getAllProjects().size());
    }

    @Test
    public void defaultButtonOpensDefaultModeSavesAndRebinds() {
        PreferencesHelper.setAppEnabled(false);
        View button = activity.findViewById(R.id.defaultButton);
        // The default button opens its own dialog tag, not UserProjectDialog.
        button.performClick();
        DialogFragment dialog = shown(activity, "DefaultModeDialog");
        assertTrue(checked(dialog, R.id.vibroButton));
        // Choosing ring stores default ring mode 2, and after saving the button is rebound to the
        // ring icon.
        click(activity, dialog, R.id.ringButton);
        click(activity, dialog, android.R.id.button1);

        assertEquals(2, (int) store.getDefaultMode().getRingMode());
        assertNull(activity.getFragmentManager().findFragmentByTag("DefaultModeDialog"));
        assertIcons(button, R.drawable.ic_ring_icon, R.drawable.ic_wifi_on_icon, R.drawable.ic_bluetooth_on_icon);
    }

    @Test
    public void contextDeleteRemovesTheCheckedRows() {
        PreferencesHelper.setAppEnabled(false);
        // Rows 0 and 2, Night and Evening, are checked and deleted together, leaving Work alone.
        act(R.id.action_delete, 0, 2);

        assertEquals(1, store.getAllProjects().size());
        assertEquals("Work", store.getAllProjects().get(0).getProjectName());
        // Once the delete is done, no row remains checked in the list.
        assertEquals(0, fragment.projectsListView.getCheckedItemCount());
    }

    @Test
    public void menuSwitchFlipsPreferenceBannerAndTitle() {
        // menuItem rebuilds the options menu on every call, so each title read reflects the latest
        // state.
        MenuItem item = menuItem(R.id.action_enable);
        assertEquals("Disable", item.getTitle().toString());
        fragment.onOptionsItemSelected(item);
        assertFalse(PreferencesHelper.isAppEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.disabledTextView).getVisibility());
        assertEquals("Enable", menuItem(R.id.action_enable).getTitle().toString());
        // A newly built activity also shows the banner, so the off state comes from the stored
        // preference and not from this fragment.
        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.disabledTextView).getVisibility());

        // Enabling revalidates through the dispatcher, which the integrity check stops.
        assertThrows(NullPointerException.class, () -> fragment.onOptionsItemSelected(menuItem(R.id.action_enable)));
        // The preference and the title have flipped even though the call threw.
        assertTrue(PreferencesHelper.isAppEnabled());
        assertEquals("Disable", menuItem(R.id.action_enable).getTitle().toString());
    }

    @Test
    public void rowsPickTheirIconAndIndicatorsFromModes() {
        // ring_mode, dnd_mode, wifi, bluetooth, enable -> icon, wifi icon, bluetooth icon (0: hidden)
        int[][] cases = {
                {2, 0, 1, 0, 1, R.drawable.ic_ring_icon, R.drawable.ic_wifi_on_icon, R.drawable.ic_bluetooth_off_icon},
                {0, 0, 0, 1, 0, R.drawable.ic_dnd_full_silent_vector, R.drawable.ic_wifi_off_icon, R.drawable.ic_bluetooth_on_icon},
                {0, 1, -1, -1, 1, R.drawable.ic_dnd_only_alarms_png, 0, 0},
                {0, 7, -1, 0, 1, R.drawable.ic_vibro_icon, 0, R.drawable.ic_bluetooth_off_icon},
                {1, 0, 1, -1, 1, R.drawable.ic_vibro_icon, R.drawable.ic_wifi_on_icon, 0},
        };
        // Each case rewrites the same five columns of Work (id 2) and reloads, so no case depends
        // on the one before.
        for (int[] c : cases) {
            ContentValues values = new ContentValues();
            // Take case two: ring 0 with dnd 0 gives the full-silent icon, wifi 0 shows wifi off,
            // bluetooth 1 shows bluetooth on, and enable 0 leaves the checkbox unchecked.
            values.put("ring_mode", c[0]);
            values.put("dnd_mode", c[1]);
            // A value of -1 for wifi or bluetooth hides that indicator, which drawable reports as
            // 0.
            values.put("wifi", c[2]);
            values.put("bluetooth", c[3]);
            values.put("enable", c[4]);
            store.updateProject(2, values);
            fill();
            View work = row(1);
            assertIcons(work, c[5], c[6], c[7]);
            assertEquals(c[4] == 1, ((CheckBox) work.findViewById(R.id.enabledCheckBox)).isChecked());
        }
    }

    @Test
    public void contextMovesEnablesAndDisablesTheCheckedRows() {
        PreferencesHelper.setAppEnabled(false);
        act(R.id.action_move_up, 1, 2);
        assertEquals("Work|Night|Evening", order());
        // The top row cannot move up, and at the next step the bottom row cannot move down, so the
        // order stays the same both times.
        act(R.id.action_move_up, 0);
        assertEquals("Work|Night|Evening", order());
        act(R.id.action_move_down, 2);
        assertEquals("Work|Night|Evening", order());
        // Row 1, Night, moves down past Evening.
        act(R.id.action_move_down, 1);
        assertEquals("Work|Evening|Night", order());

        // Positions refer to the current order Work, Evening, Night. Disabling 0 and 2 turns Work
        // and Night off, and enabling 2 turns Night back on.
        act(R.id.action_disable_checked, 0, 2);
        assertEquals("false|true|false", enabled());
        act(R.id.action_enable_checked, 2);
        assertEquals("false|true|true", enabled());
    }

    /** Checks the rows (which starts the list's action mode) and picks the mode's menu item. */
    private void act(int itemId, int... rows) {
        ListView list = fragment.projectsListView;
        // Checking a row in multi-choice mode starts the list's action mode, which holds the
        // contextual menu.
        for (int r : rows) list.setItemChecked(r, true);
        // The mode is read from the ListView's private field, since the test has no other handle
        // on it.
        ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
        // The item must report that it was handled; idle then lets any posted work run.
        assertTrue(mode.getMenu().performIdentifierAction(itemId, 0));
        idle();
        // Reloading from storage makes order and enabled read what the action saved.
        fill();
    }

    /** Fills the rows as LoadProjectsTask.onPostExecute does, sorted by project_order. */
    private void fill() {
        fragment.projects.clear();
        fragment.projects.addAll(store.getAllProjects());
        // Row positions used by act and row rely on this sort by project_order.
        fragment.projects.sort(Comparator.comparing(ProjectEntry::getProjectOrder));
        fragment.projectsAdapter.notifyDataSetChanged();
        idle();
    }

    private String order() {
        StringBuilder names = new StringBuilder();
        // Names are joined with "|", with no separator before the first name.
        for (ProjectEntry p : fragment.projects) names.append(names.length() > 0 ? "|" : "").append(p.getProjectName());
        return names.toString();
    }

    private String enabled() {
        StringBuilder states = new StringBuilder();
        for (ProjectEntry p : fragment.projects) states.append(states.length() > 0 ? "|" : "").append(p.isEnabled());
        return states.toString();
    }

    private View row(int position) {
        ListView list = fragment.projectsListView;
        // Measures and lays the list out at 480 by 1600 so its child views exist before getChildAt
        // reads them.
        layout(list, 480, 1600);
        return list.getChildAt(position);
    }

    private static String weekChecks(View row) {
        LinearLayout weeks = row.findViewById(R.id.weeksLayout);
        StringBuilder days = new StringBuilder();
        // Each digit is a child's position plus one, so the first toggle counts as 1.
        for (int i = 0; i < weeks.getChildCount(); i++) if (((ToggleButton) weeks.getChildAt(i)).isChecked()) days.append(i + 1);
        return days.toString();
    }

    private static void assertIcons(View view, int icon, int wifi, int bluetooth) {
        assertEquals(icon, drawable(view, R.id.iconImageView));
        assertEquals(wifi, drawable(view, R.id.wifiIndicator));
        assertEquals(bluetooth, drawable(view, R.id.bluetoothIndicator));
    }

    /** The drawable's resource, or 0 when the view is hidden. */
    private static int drawable(View view, int id) {
        ImageView image = view.findViewById(id);
        // getCreatedFromResId returns the resource id the drawable was loaded from, so tests
        // compare R.drawable ids directly.
        return image.getVisibility() == View.GONE ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private MenuItem menuItem(int id) {
        // Invalidating and idling rebuilds the menu with the current state before the item is
        // read.
        activity.invalidateOptionsMenu();
        idle();
        return shadowOf(activity).getOptionsMenu().findItem(id);
    }
}
