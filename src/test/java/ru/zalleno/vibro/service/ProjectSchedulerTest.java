/*
 * Robolectric tests that drive ProjectScheduler through revalidate, onAlarmFired, scheduleTime and
 * startManually against the app's real store, audio service and shadowed alarm manager. After each
 * call they check the ringer mode, stream volumes, radios, current project id, scheduled alarms
 * and history notes. setUp moves the default time zone so that the local clock reads midday,
 * empties the project table and turns on separate volumes, and restoreZone puts the first zone
 * back. The helpers insert profiles with fixed volumes and build the "dd.MM.yyyy - HH:mm" keys
 * that alarms carry. They also read the scheduled alarms back as request code to key maps;
 * ScheduleRulesTest reuses key and alarms.
 */
package ru.zalleno.vibro.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNetworkInfo;

import ru.zalleno.vibro.App;
import ru.zalleno.vibro.Profiles;
import ru.zalleno.vibro.database.ProjectStorage;
import ru.zalleno.vibro.helpers.PreferencesHelper;
import ru.zalleno.vibro.receivers.AlarmEventReceiver;
import ru.zalleno.vibro.receivers.RebootEventReceiver;

@RunWith(RobolectricTestRunner.class)
public class ProjectSchedulerTest {
    /**
     * JUnit builds a new instance for each test, so these fields, including the scheduler made by
     * ProjectScheduler.create, are fresh in every test.
     */
    private final App app = App.getInstance();
    private final ProjectStorage store = app.getStore();
    private final AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    private final ProjectScheduler scheduler = ProjectScheduler.create(app);
    private final TimeZone zone = TimeZone.getDefault();
    private String now;

    @Before
    public void setUp() {
        // The schedule reads the default time zone's clock; in this one it is midday now, so the
        // times below stay on today's side of midnight.
        long utcMinute = System.currentTimeMillis() / 60000 % (24 * 60);
        // The offset is (720 - UTC minute of day) minutes, so local time comes out at 12:00. At
        // 09:30 UTC the minute is 570, which gives +150 minutes. At 20:00 UTC it is 1200, which
        // gives -480 minutes. The offset always lies between -12 and +12 hours.
        TimeZone.setDefault(new SimpleTimeZone((int) (12 * 60 - utcMinute) * 60000, "Midday"));
        Calendar c = Calendar.getInstance();
        // Set in the new zone, so this is about 12:00 and is used as a start or end time equal to
        // the current minute.
        now = new SimpleDateFormat("HH:mm", Locale.US).format(c.getTime());
        store.clearProjects();
        // With separate volumes on, each stream takes its own value from the profile;
        // startManuallyAppliesTheChosenProfileOrTheDefault turns this off to show the other case.
        PreferencesHelper.setSeparateVolumes(true);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void revalidateAppliesTheProfileHoldingNowAndSetsTheDaysAlarms() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The test grants notification policy access so that the profile's dnd_mode can set an
        // interruption filter.
        shadowOf(nm).setNotificationPolicyAccessGranted(true);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi and Bluetooth start enabled, so the profile's 0 for both is seen as turning them
        // off.
        wifi.setWifiEnabled(true);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH, ShadowNetworkInfo.newInstance(
                        NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_BLUETOOTH, 0, true, false));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Allday runs 00:00-00:00 on every day, so it holds now. Its ring 0 shows up below as
        // silent mode, and its range "2-6" gives a ring volume of 2, the low end.
        int id = insert("Allday", "00:00", "00:00", "1234567", 0, "2-6");
        insert("Late", "23:58", "23:59", "1234567", 2, "-1");

        scheduler.revalidate();

        assertEquals(AudioManager.RINGER_MODE_SILENT, am.getRingerMode());
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALARMS, nm.getCurrentInterruptionFilter());
        assertEquals(2, am.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(5, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(4, am.getStreamVolume(AudioManager.STREAM_ALARM));
        assertEquals(3, am.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
        assertEquals(6, am.getStreamVolume(AudioManager.STREAM_SYSTEM));
        assertEquals(1, am.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        assertFalse(wifi.isWifiEnabled());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(id, (int) PreferencesHelper.getCurProjectId());
        // Midnight keys are left out, so Allday adds no slot and the main alarm
        // (Integer.MAX_VALUE) takes tomorrow's 00:00. Today's Late keys fill slots 1-2, and
        // tomorrow's begin at slot 4 even though slot 3 stays free.
        assertEquals(alarms(Integer.MAX_VALUE, key(1, "00:00"), 1, key(0, "23:58"), 2, key(0, "23:59"),
                4, key(1, "23:58"), 5, key(1, "23:59")), alarms());
        String notes = notes();
        assertTrue(notes, notes.contains("Schedule on") && notes.contains("23:58 - \"Late\"")
                && notes.contains("Schedule revalidated\n- Project \"Allday\" started"));
    }

    @Test
    public void revalidateFallsBackToTheDefaultOnlyWhenItIsEnabled() {
        // Later starts at 23:58, so nothing holds at midday. The default profile, enabled in a
        // fresh store, applies as id 0 with vibrate and a ring volume of 1.
        insert("Later", "23:58", "23:59", "1234567", 2, "-1");
        scheduler.revalidate();
        assertEquals(0, (int) PreferencesHelper.getCurProjectId());
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, am.getRingerMode());
        assertEquals(1, am.getStreamVolume(AudioManager.STREAM_RING));

        ContentValues off = new ContentValues();
        off.put("enable", 0);
        store.saveDefaultMode(off);
        // The id and ring volume are reset, so that a second revalidate which changes nothing can
        // be told apart from one that applies the default again.
        PreferencesHelper.setCurProjectId(-1);
        am.setStreamVolume(AudioManager.STREAM_RING, 6, 0);
        scheduler.revalidate();
        assertEquals(-1, (int) PreferencesHelper.getCurProjectId());
        assertEquals(6, am.getStreamVolume(AudioManager.STREAM_RING));
        assertTrue(notes().contains("Default project is not enabled"));
    }

    @Test
    public void onAlarmFiredAppliesTheStartingProfileOnce() {
        // The profile starts at the current minute and runs to midnight, with ring 1 (vibrate) and
        // range "3-6" (ring volume 3).
        int id = insert("Now", now, "00:00", "1234567", 1, "3-6");

        scheduler.onAlarmFired(key(0, now));
        assertEquals(id, (int) PreferencesHelper.getCurProjectId());
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, am.getRingerMode());
        assertEquals(3, am.getStreamVolume(AudioManager.STREAM_RING));
        assertTrue(notes().contains("Project \"Now\" started"));

        // A manual change of the ringer and volume, which a repeated alarm for the same key must
        // leave as it is.
        am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        am.setStreamVolume(AudioManager.STREAM_RING, 6, 0);
        scheduler.onAlarmFired(key(0, now));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, am.getRingerMode());
        assertEquals(6, am.getStreamVolume(AudioManager.STREAM_RING));
    }

    @Test
    public void onAlarmFiredAtEndEarlyOrUnknownTimes() {
        // Ended finishes at the current minute and Later lies in the future. The id 99 is a marker
        // that shows whether any call changed the current project.
        insert("Ended", "00:01", now, "1234567", 2, "6-6");
        insert("Later", "23:58", "23:59", "1234567", 2, "6-6");
        PreferencesHelper.setCurProjectId(99);

        // An alarm before its time only sets itself again in slot 1.
        scheduler.onAlarmFired(key(0, "23:58"));
        // The other alarm slots stay empty, and the unchanged 99 shows that nothing was applied.
        assertEquals(alarms(1, key(0, "23:58")), alarms());
        assertEquals(99, (int) PreferencesHelper.getCurProjectId());

        // An end time that starts nothing applies the default.
        scheduler.onAlarmFired(key(0, now));
        // The key now matches only Ended's end, so the default applies and the main alarm is set
        // again.
        assertEquals(0, (int) PreferencesHelper.getCurProjectId());
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, am.getRingerMode());
        assertTrue(notes().contains("Default project started"));
        assertTrue(alarms().containsKey(Integer.MAX_VALUE));

        // A time without a profile revalidates.
        store.clearHistory();
        scheduler.onAlarmFired(key(0, "23:57"));
        assertTrue(notes().contains("Schedule revalidated"));
    }

    @Test
    public void midnightAlarmStartsTheMidnightProfileOrTheDefault() {
        // A non-empty set of processed keys, so that the test can see the midnight alarm clear it.
        PreferencesHelper.setProcessedKeys(Collections.singleton("old"));
        int id = insert("Day", "00:00", "00:00", "1234567", 2, "4-5");

        // The alarm reported ahead of time only moves the main alarm.
        scheduler.scheduleTime(key(1, "00:00"));
        // Tomorrow's midnight lies in the future, so only the main alarm moves and the current id
        // stays at its initial -1.
        assertEquals(alarms(Integer.MAX_VALUE, key(1, "00:00")), alarms());
        assertEquals(-1, (int) PreferencesHelper.getCurProjectId());

        scheduler.scheduleTime(key(0, "00:00"));
        // Today's midnight has passed, so Day (range "4-5") starts and the ring volume becomes 4.
        assertEquals(id, (int) PreferencesHelper.getCurProjectId());
        assertEquals(4, am.getStreamVolume(AudioManager.STREAM_RING));
        assertTrue(PreferencesHelper.getProcessedKeys(app).isEmpty());

        // Nothing starts at midnight, but yesterday's profile ended then.
        store.clearProjects();
        // Evening's 00:00 end meets no start at midnight, so the default applies (id 0, ring
        // volume 1).
        insert("Evening", "22:00", "00:00", "1234567", 2, "4-5");
        scheduler.scheduleTime(key(0, "00:00"));
        assertEquals(0, (int) PreferencesHelper.getCurProjectId());
        assertEquals(1, am.getStreamVolume(AudioManager.STREAM_RING));
    }

    @Test
    public void startManuallyAppliesTheChosenProfileOrTheDefault() {
        // With separate volumes off, the profile's notification value 3 and system value 6 give
        // way to the ring minimum of 4.
        PreferencesHelper.setSeparateVolumes(false);
        int id = insert("Off hours", "23:58", "23:59", "1234567", 2, "4-6");

        scheduler.startManually(id);
        assertEquals(id, (int) PreferencesHelper.getCurProjectId());
        // The profile's ring 2 shows up as normal mode.
        assertEquals(AudioManager.RINGER_MODE_NORMAL, am.getRingerMode());
        // Without separate volumes notification and system follow the ring minimum.
        assertEquals(4, am.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
        assertEquals(4, am.getStreamVolume(AudioManager.STREAM_SYSTEM));

        scheduler.startManually(0);
        assertEquals(0, (int) PreferencesHelper.getCurProjectId());
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, am.getRingerMode());
        // The default profile gives a voice call volume of 7, unlike the 1 set by insert.
        assertEquals(7, am.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        String notes = notes();
        assertTrue(notes, notes.contains("Project \"Off hours\" started manually")
                && notes.contains("Default project started manually"));

        // Without an id (-1) the schedule is revalidated instead.
        scheduler.startManually(-1);
        assertTrue(notes().contains("Schedule revalidated"));
    }

    @Test
    public void rebootAndDispatcherReachTheAlarmReceiver() {
        // The boot receiver must be the first receiver registered in this package for
        // BOOT_COMPLETED.
        assertEquals(RebootEventReceiver.class.getName(), app.getPackageManager().queryBroadcastReceivers(
                new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()), 0)
                .get(0).activityInfo.name);
        // Under Robolectric the receiver's integrity check throws once it is reached.
        assertReached(() -> new RebootEventReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED)));
        assertReached(() -> AlarmDispatcher.sendRevalidate(app));
        assertReached(() -> AlarmDispatcher.sendStartTest(app, 0));

        // With the app disabled, a boot sets no alarms at all.
        PreferencesHelper.setAppEnabled(false);
        new RebootEventReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(alarms().isEmpty());
    }

    /**
     * Passes only if the call throws a NullPointerException whose top frame lies in
     * AlarmEventReceiver. An exception thrown earlier on the path fails the check, so a pass shows
     * that the call got into that receiver.
     */
    private void assertReached(org.junit.function.ThrowingRunnable call) {
        NullPointerException e = assertThrows(NullPointerException.class, call);
        assertEquals(AlarmEventReceiver.class.getName(), e.getStackTrace()[0].getClassName());
    }

    /**
     * Inserts an enabled profile with the given times and days and fixed values: media 5, alarm 4,
     * notification 3, system 6, voice call 1, Wi-Fi and Bluetooth off, dnd_mode 1. The ring value
     * sets the ringer mode (0 silent, 1 vibrate, 2 normal, as the tests show). range is "low-high"
     * or "-1". The method returns the id from the store.
     */
    private int insert(String name, String start, String end, String days, int ring, String range) {
        ContentValues cv = Profiles.values(name, days, start, end, 1);
        cv.put("ring_mode", ring);
        cv.put("dnd_mode", 1);
        cv.put("volume", range);
        cv.put("media_volume", 5);
        cv.put("alarm_volume", 4);
        cv.put("notifications_volume", 3);
        cv.put("system_volume", 6);
        cv.put("voice_call_volume", 1);
        cv.put("wifi", 0);
        cv.put("bluetooth", 0);
        return store.insertProject(cv);
    }

    /**
     * Builds the key for the date that is days away from today in the default zone, followed by
     * the given time, such as "dd.MM.yyyy - 23:58". Calendar.add rolls over month and year ends,
     * and negative days give past dates.
     */
    static String key(int days, String time) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("dd.MM.yyyy - ", Locale.getDefault()).format(c.getTime()) + time;
    }

    /**
     * Takes alternating Integer request codes and String keys. A TreeMap makes the comparison
     * ignore order. An odd count throws ArrayIndexOutOfBoundsException, and wrong types throw
     * ClassCastException.
     */
    static Map<Integer, String> alarms(Object... codeAndTime) {
        Map<Integer, String> m = new TreeMap<>();
        for (int i = 0; i < codeAndTime.length; i += 2) m.put((Integer) codeAndTime[i], (String) codeAndTime[i + 1]);
        return m;
    }

    static Map<Integer, String> alarms() {
        Map<Integer, String> m = new TreeMap<>();
        AlarmManager alarmManager = (AlarmManager) App.getInstance().getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm a : shadowOf(alarmManager).getScheduledAlarms()) {
            // Maps each scheduled alarm's request code to the dateTime extra of its saved intent.
            // If two alarms share a code, the later one in the list replaces the earlier one.
            m.put(shadowOf(a.operation).getRequestCode(),
                    shadowOf(a.operation).getSavedIntent().getStringExtra("dateTime"));
        }
        return m;
    }

    private String notes() {
        StringBuilder sb = new StringBuilder();
        // Joins the history entries with no separator, so each contains check should look for text
        // that sits inside one entry.
        for (ContentValues v : store.getHistoryList()) sb.append(v.getAsString("history"));
        return sb.toString();
    }
}
