/*
 * Static helpers around the system AudioManager and ConnectivityManager, plus checks on a
 * project's schedule. checkStatus tests a project's entries, enabled flag, weekday and time window
 * in that order and returns the first failing ScheduleStatus. noteStatusError turns that status
 * into a localized line in DailyNotes. probeVolumeControl temporarily changes stream volumes to
 * find out whether notification and system volumes follow the ring volume.
 */
package ru.zalleno.vibro.service;

import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.MessageFormat;

import ru.zalleno.vibro.App;
import ru.zalleno.vibro.R;
import ru.zalleno.vibro.contracts.ProfileSettings;
import ru.zalleno.vibro.custom.ProjectEntry;
import ru.zalleno.vibro.helpers.AppInfo;
import ru.zalleno.vibro.helpers.DateUtils;
import ru.zalleno.vibro.helpers.PreferencesHelper;
import ru.zalleno.vibro.logging.DailyNotes;

public class AudioUtils {

    public static int getRingerMode(Context context) {
        // Returns an AudioManager RINGER_MODE_* value: normal, vibrate or silent.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getRingerMode();
    }

    public static int getMaxVolume(Context context, int stream) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamMaxVolume(stream);
    }

    /**
     * A ProjectEntry is passed where ProfileSettings is expected, so it must implement that
     * interface. Checks run from cheapest to time-based, and the first failure decides the result.
     * For example, a disabled project on the wrong weekday reports NOT_ENABLED, not
     * WRONG_WEEK_DAY.
     */
    public static ScheduleStatus checkStatus(ProjectEntry entry) {
        final String startTime = entry.getTimeStart();
        final String endTime = entry.getTimeEnd();
        final String day = entry.getDaysOfWeek();
        if (!hasEntries(entry)) return ScheduleStatus.NOT_VALID;
        if (!isEnabled(entry)) return ScheduleStatus.NOT_ENABLED;
        if (!DateUtils.containsCurrentDay(day)) return ScheduleStatus.WRONG_WEEK_DAY;
        if (!DateUtils.isCurrentTimeInRange(startTime, endTime)) return ScheduleStatus.WRONG_TIME;
        else return ScheduleStatus.ACTUAL;
    }

    /**
     * Returns "" when no project is current (id 0 or below), when the entry's id equals
     * the current id, or when the current project has no name.
     */
    public static String describeEndedProject(Context context, ProjectEntry entry) {
        String ending = "";
        final int id = PreferencesHelper.getCurProjectId();
        if (id > 0) {
            if (id != entry.getId()) {
                final App app = App.getInstance();
                // Looks up the currently active project by the id saved in preferences, not the
                // entry passed in.
                final ProjectEntry current = app.getStore().getProject(id);
                final String title = current.getProjectName();
                if (title != null) {
                    // The title fills placeholder {0} of the project_end string.
                    ending = MessageFormat.format(context.getString(R.string.project_end), title);
                }
            }
        }
        return ending;
    }

    /**
     * Only NOT_ENABLED, WRONG_WEEK_DAY and WRONG_TIME produce a note; ACTUAL and NOT_VALID reach
     * the default branch and return without writing anything.
     */
    public static void noteStatusError(Context context, ScheduleStatus status, ProjectEntry entry) {
        String note = "";
        switch (status) {
            case NOT_ENABLED:
                note = MessageFormat.format(context.getString(R.string.project_not_enabled), entry.getProjectName());
                break;
            case WRONG_WEEK_DAY:
                final String day = DateUtils.getDayOfWeekName(context);
                note = MessageFormat.format(context.getString(R.string.project_weekday_error), entry.getProjectName(), day);
                break;
            case WRONG_TIME:
                // Current time as "HH:mm" is shown beside the project's start and end so the note
                // tells why the time check failed.
                final String time = DateUtils.formatDate(DateUtils.getCurrentTimeMillis(), "HH:mm");
                note = MessageFormat.format(context.getString(R.string.project_time_error), entry.getProjectName(), time, entry.getTimeStart(), entry.getTimeEnd());
                break;
            default:
                return;
        }
        DailyNotes.appendNote(note);
    }

    /**
     * Uses the application context, unlike the other getters, so it needs no Context argument.
     */
    public static boolean isSilent() {
        App app = App.getInstance();
        AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
    }

    public static boolean isRingerModeMatch(Context context, ProfileSettings values) {
        // True when the profile's ring mode equals the current ringer mode, an AudioManager
        // RINGER_MODE_* value.
        return values.getRingMode() == AudioUtils.getRingerMode(context);
    }

    public static boolean isEnabled(ProfileSettings values) {
        return values.isEnabled();
    }

    /**
     * Splits "min-max" at the first dash. For example, "3-7" gives {3, 7}. The literal "-1" and
     * any string without a dash give an empty array, so callers must check the length before
     * indexing.
     */
    public static int[] parseRange(String line) {
        int[] values = {};
        // The "-1" check is needed because "-1" contains a dash and would otherwise be split into
        // an empty left part and "1".
        if (!line.equals(String.valueOf(-1)) && line.contains("-")) {
            values = new int[] {
                    AppInfo.toInteger(line.substring(0, line.indexOf("-"))),
                    AppInfo.toInteger(line.substring(line.indexOf("-")+1))
            };
        }
        return values;
    }

    public static int getRingVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamVolume(AudioManager.STREAM_RING);
    }

    public static void setRingVolume(Context context, int volume) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // FLAG_ALLOW_RINGER_MODES lets this volume change also switch the ringer mode, for example
        // into vibrate or silent at the low end.
        audioManager.setStreamVolume(AudioManager.STREAM_RING, volume, AudioManager.FLAG_ALLOW_RINGER_MODES);
    }

    /**
     * Changes the ring volume and reports whether the notification and system
     * volumes did not follow it; all volumes are restored afterwards.
     */
    public static boolean probeVolumeControl() {
        final AudioManager am = (AudioManager) App.getInstance().getSystemService(Context.AUDIO_SERVICE);
        am.getStreamVolume(AudioManager.STREAM_RING);
        final int rVol = am.getStreamVolume(AudioManager.STREAM_RING);
        final int nVol = am.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        final int sVol = am.getStreamVolume(AudioManager.STREAM_SYSTEM);

        // Puts ring, notification and system at 1, then raises only ring to 2. If the other two
        // streams are tied to ring they now also read 2. If either reads anything else, changed is
        // true, meaning they do not follow ring.
        am.setStreamVolume(AudioManager.STREAM_RING, 1, AudioManager.FLAG_ALLOW_RINGER_MODES);
        am.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 1, 0);
        am.setStreamVolume(AudioManager.STREAM_SYSTEM, 1, 0);
        am.setStreamVolume(AudioManager.STREAM_RING, 2,
                AudioManager.FLAG_ALLOW_RINGER_MODES);
        final int newV = am.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        final int newS = am.getStreamVolume(AudioManager.STREAM_SYSTEM);
        final boolean changed = (newV != 2 || newS != 2);
        // All three streams are written back to the values read before the probe, so the probe
        // leaves the user's volumes as they were.
        am.setStreamVolume(AudioManager.STREAM_NOTIFICATION, nVol, 0);
        am.setStreamVolume(AudioManager.STREAM_SYSTEM, sVol, 0);
        am.setStreamVolume(AudioManager.STREAM_RING, rVol,
                AudioManager.FLAG_ALLOW_RINGER_MODES);
        return changed;
    }

    public static boolean hasEntries(ProfileSettings values) {
        return !values.isEmpty();
    }

    public static boolean hasBluetoothNetwork(Context context) {
        final ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A non-null NetworkInfo only means the device reports this network type; connection state
        // is not checked.
        final NetworkInfo mBluetooth = connManager.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH);
        return (mBluetooth != null);
    }

    public static boolean hasWifiNetwork(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo wifiNwInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return (wifiNwInfo != null);
    }

    /**
     * Results of checkStatus. ACTUAL means every check passed; each other value names the first
     * check that failed.
     */
    public enum ScheduleStatus {
        ACTUAL,
        NOT_VALID,
        NOT_ENABLED,
        WRONG_TIME,
        WRONG_WEEK_DAY
    }

}
