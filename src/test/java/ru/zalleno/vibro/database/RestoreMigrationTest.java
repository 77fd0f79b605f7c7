/*
 * Checks that restoring a backup fills in the volume columns that older backup versions lack,
 * keeps them when the file has them, and leaves stored profiles alone when the file does not
 * parse. Each case writes JSON text to vibro.db.txt in the external storage directory and runs
 * BackupRestoreExecutor's RESTORE action on that folder. It waits up to five seconds for the
 * result, then lets queued main-thread work finish before reading the store. Every version's
 * objects are built from the same MODE and PROJECT fragments, so the cases differ only in the
 * version field and the extra columns.
 */
package ru.zalleno.vibro.database;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static ru.zalleno.vibro.Screens.idle;

import android.content.ContentValues;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import ru.zalleno.vibro.App;

@RunWith(RobolectricTestRunner.class)
public class RestoreMigrationTest {
    /**
     * MODE holds the columns every version has; its ring_mode of "2" is what assertColumns checks
     * to see that the restored values really reached the store.
     */
    private static final String MODE = "\"ring_mode\":\"2\",\"dnd_mode\":\"1\",\"volume\":\"1-5\","
            + "\"media_volume\":\"3\",\"alarm_volume\":\"-1\",\"wifi\":\"0\",\"bluetooth\":\"0\",\"enable\":\"1\"";
    private static final String PROJECT = ",\"project_name\":\"Old\",\"time_start\":\"09:00\","
            + "\"time_end\":\"10:00\",\"days_of_week\":\"12\"";
    /**
     * The store is read after each restore, and its contents carry over from one restore to the
     * next within the test.
     */
    private final ProjectStorage store = App.getInstance().getStore();

    @Test
    public void olderBackupsGetTheColumnsTheirVersionLacks() throws Exception {
        // The restore reads from external storage, so the shadow must report it as mounted before
        // the first attempt.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Version 5 lacks voice_call_volume, notifications_volume and system_volume.
        restore("{\"version\":5,\"default\":{" + MODE + "},\"projects\":[{" + MODE + PROJECT + "}]}");
        assertColumns(store.getDefaultModeValues(), -1);
        ArrayList<ContentValues> projects = store.getAllProjectValues();
        assertEquals(1, projects.size());
        assertEquals("Old", projects.get(0).getAsString("project_name"));
        assertColumns(projects.get(0), -1);

        // Version 6 has voice_call_volume and keeps it; a file without a version gets every step.
        String voice = ",\"voice_call_volume\":\"4\"";
        restore("{\"version\":6,\"default\":{" + MODE + voice + "},\"projects\":[{" + MODE + voice + PROJECT + "}]}");
        assertColumns(store.getDefaultModeValues(), 4);
        assertColumns(store.getAllProjectValues().get(0), 4);
        // With no "version" key and no "default" object, only the project is checked; it lacks
        // voice_call_volume, so all three added columns come back as -1.
        restore("{\"projects\":[{" + MODE + PROJECT + "}]}");
        assertColumns(store.getAllProjectValues().get(0), -1);

        // A file that does not parse fails and leaves the stored profiles.
        assertEquals(BackupResult.ERROR, attempt("{\"projects\":[{" + MODE).getStatus());
        // The project named Old from the previous restore is still there after the failed attempt.
        assertEquals("Old", store.getAllProjectValues().get(0).getAsString("project_name"));
    }

    /**
     * voice is the expected voice_call_volume; notifications_volume and system_volume are expected
     * to be -1 in every case. The cast unboxes the Integer, so a column missing from the values
     * throws instead of comparing.
     */
    private static void assertColumns(ContentValues values, int voice) {
        assertEquals(voice, (int) values.getAsInteger("voice_call_volume"));
        assertEquals(-1, (int) values.getAsInteger("notifications_volume"));
        assertEquals(-1, (int) values.getAsInteger("system_volume"));
        assertEquals(2, (int) values.getAsInteger("ring_mode"));
    }

    private static void restore(String json) throws Exception {
        BackupResult result = attempt(json);
        // The executor's message is used as the assertion message, so a failed restore reports its
        // own reason.
        assertEquals(result.getMessage(), BackupResult.SUCCESS, result.getStatus());
    }

    private static BackupResult attempt(String json) throws Exception {
        File dir = Environment.getExternalStorageDirectory();
        // The file is rewritten on every call, so each attempt reads only its own JSON.
        try (FileWriter out = new FileWriter(new File(dir, "vibro.db.txt"))) {
            out.write(json);
        }
        // No callback is given, and the external storage path is passed as the folder holding the
        // file.
        BackupRestoreExecutor task = new BackupRestoreExecutor(App.getInstance(), null, dir.getPath());
        BackupResult result = task.execute(BackupRestoreExecutor.Action.RESTORE).get(5, SECONDS);
        // Called after the result arrives so that any main-thread work queued by the task runs
        // before the caller reads the store.
        idle();
        return result;
    }
}
