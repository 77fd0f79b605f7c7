/*
 * Exercises the backup and restore screen, opened through an Intent whose fragment extra names
 * BackupRestoreFragment. Clicking the buttons writes or reads vibro.db.txt, long presses open a
 * folder chooser, and storage state or a denied permission stop both actions. Setup mounts
 * storage, runs AsyncTask work inline and grants the write permission before the screen opens.
 * Outcomes are read through the message Screens.message returns and through the store, whose
 * starting profiles are Night, Work and Evening.
 */
package ru.zalleno.vibro.fragments;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.zalleno.vibro.Screens.idle;
import static ru.zalleno.vibro.Screens.message;
import static ru.zalleno.vibro.Screens.open;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import ru.zalleno.vibro.App;
import ru.zalleno.vibro.R;
import ru.zalleno.vibro.custom.ProjectEntry;
import ru.zalleno.vibro.database.BackupRestoreExecutor;
import ru.zalleno.vibro.database.ProjectStorage;
import ru.zalleno.vibro.helpers.PreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class BackupFragmentTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final ProjectStorage store = App.getInstance().getStore();
    private final File ext = Environment.getExternalStorageDirectory();
    private Activity activity;

    @Before
    public void mountAndOpen() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The executor's background work runs inside execute(); its result is posted as usual.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // With the permission granted, the buttons go straight to work instead of asking for it;
        // the last test takes it away.
        shadowOf(App.getInstance()).grantPermissions(STORAGE);
        activity = open(new Intent().putExtra("fragment", "BackupRestoreFragment"));
    }

    @Test
    public void backupWritesTheJsonAndRestoreReadsItBack() throws Exception {
        click(R.id.createBackupButton);
        File file = new File(ext, "vibro.db.txt");
        // The expected message is the database_saved_to text, then a space and a newline, then the
        // file's absolute path.
        assertEquals(saved(file), message());
        JsonNode json = new ObjectMapper().readTree(file);
        // Backups are written as version 7, and column values are written as text, as the "1" for
        // ring_mode shows.
        assertEquals(7, json.get("version").asInt());
        assertEquals("1", json.get("default").get("ring_mode").textValue());
        assertEquals("Evening", json.get("projects").get(2).get("project_name").textValue());

        // The store is then changed so that the restore has something to undo: the default
        // ring_mode becomes 2, and a single project renamed Other replaces all three.
        ContentValues values = store.getDefaultModeValues();
        values.put("ring_mode", 2);
        store.saveDefaultMode(values);
        values = store.getAllProjectValues().get(0);
        values.put("project_name", "Other");
        store.clearProjects();
        store.insertProject(values);
        // A null callback falls back to the executor's no-op one, so restartApp is not reached.
        new BackupRestoreExecutor(App.getInstance(), null, null)
                .execute(BackupRestoreExecutor.Action.RESTORE).get(5, SECONDS);
        idle();

        assertEquals(1, (int) store.getDefaultModeValues().getAsInteger("ring_mode"));
        List<String> rows = new ArrayList<>();
        for (ProjectEntry entry : store.getAllProjects()) {
            rows.add(entry.getProjectName() + " " + entry.getDaysOfWeek());
        }
        // All three profiles come back, in their backup order and with their days, replacing the
        // single changed row.
        assertEquals(Arrays.asList("Night 1234567", "Work 12345", "Evening 1234567"), rows);
    }

    @Test
    public void longPressBacksUpInTheChosenFolder() throws Exception {
        // The tree holds two folders in the root, alpha with inner inside it, and a plain file
        // that the chooser must leave out.
        File alpha = new File(ext, "alpha");
        new File(alpha, "inner").mkdirs();
        new File(ext, "Zeta").mkdirs();
        new File(ext, "notes.txt").createNewFile();
        Dialog chooser = longPress(R.id.createBackupButton);
        // Folders only, sorted case-sensitively, under "..."; a row goes down, "..." goes up.
        assertRows(chooser, ext, "...", "Zeta", "alpha");
        // Row 2 is alpha; row 0 is "...", which goes back up.
        pick(chooser, 2);
        assertRows(chooser, alpha, "...", "inner");
        pick(chooser, 0);
        assertRows(chooser, ext, "...", "Zeta", "alpha");
        pick(chooser, 2);
        // button1 confirms the folder the chooser is showing at that moment, which is alpha.
        chooser.findViewById(android.R.id.button1).performClick();
        idle();

        assertFalse(chooser.isShowing());
        // No file appears in the root, so the backup went only to the chosen folder.
        assertFalse(new File(ext, "vibro.db.txt").exists());
        assertEquals(saved(new File(alpha, "vibro.db.txt")), message());
    }

    @Test
    public void chooserDropsTheParentRowAtTheRoot() {
        Dialog chooser = longPress(R.id.restoreFromSDButton);
        // The loop picks "..." once for every ancestor of ext; a path three levels deep takes
        // three picks and ends at "/".
        for (File dir = ext; dir.getParentFile() != null; dir = dir.getParentFile()) {
            pick(chooser, 0);
        }
        ListView list = chooser.findViewById(android.R.id.list);
        Object first = list.getAdapter().getItem(0);
        assertEquals("/", title(chooser));
        // Without the "..." row, row 0 is the first folder.
        assertNotEquals("...", first);
        pick(chooser, 0);
        // Below the root, the title is "/" followed by the folder name, and the "..." row returns.
        assertEquals("/" + first, title(chooser));
        assertEquals("...", list.getAdapter().getItem(0));
    }

    @Test
    public void storageErrorsAndMissingPermissionStopBackupAndRestore() {
        PreferencesHelper.setAppEnabled(false);
        // On read-only storage the backup is refused with cant_write_to_sd.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        click(R.id.createBackupButton);
        assertEquals(activity.getString(R.string.cant_write_to_sd), message());
        // Read-only storage is readable: the restore gets as far as the missing file.
        click(R.id.restoreFromSDButton);
        assertEquals(activity.getString(R.string.database_file_on_sd_not_exist), message());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        click(R.id.restoreFromSDButton);
        assertEquals(activity.getString(R.string.cant_read_from_sd), message());
        // All three profiles remain after the refused attempts.
        assertEquals(3, store.getAllProjects().size());

        shadowOf(App.getInstance()).denyPermissions(STORAGE);
        // The last request made so far is kept, so assertNotSame can show that the click made a
        // new one.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        click(R.id.createBackupButton);
        assertNotSame(asked, shadowOf(activity).getLastRequestedPermission());
        assertEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Without the permission, a long press opens no chooser.
        activity.findViewById(R.id.restoreFromSDButton).performLongClick();
        assertNull(activity.getFragmentManager().findFragmentByTag("FolderSelectorDialog"));
    }

    private String saved(File file) {
        return activity.getString(R.string.database_saved_to) + " \n" + file.getAbsolutePath();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private Dialog longPress(int id) {
        // The press is consumed, so no click follows it.
        assertTrue(activity.findViewById(id).performLongClick());
        idle();
        // The chooser is found by its fragment tag, and its Dialog is returned for the row and
        // button lookups.
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag("FolderSelectorDialog")).getDialog();
    }

    private static void pick(Dialog dialog, int row) {
        ListView list = dialog.findViewById(android.R.id.list);
        // performItemClick needs a row view, so the adapter builds one with no view to reuse; the
        // row number is passed as both the position and the id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    private static void assertRows(Dialog dialog, File dir, String... rows) {
        // The title must be the folder's absolute path, and the rows must match exactly, in order.
        assertEquals(dir.getAbsolutePath(), title(dialog));
        ListView list = dialog.findViewById(android.R.id.list);
        List<Object> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add(list.getAdapter().getItem(i));
        }
        assertEquals(Arrays.asList((Object[]) rows), shown);
    }

    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.title)).getText().toString();
    }
}
