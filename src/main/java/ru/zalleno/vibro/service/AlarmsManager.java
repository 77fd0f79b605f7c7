/*
 * Schedules exact wake-up broadcasts to AlarmEventReceiver through the system AlarmManager. One
 * main alarm uses request code Integer.MAX_VALUE and the TIME0000 action, and rescheduleAll sets
 * it for the start of the next day. Up to six project-start alarms use request codes 1 to 6: three
 * for today's future entries and three for tomorrow's. Each Intent carries the action ordinal and
 * a "dd.MM.yyyy - HH:mm" time in its extras. Every path that sets an alarm first cancels that
 * slot, by rebuilding a matching PendingIntent with FLAG_NO_CREATE.
 */
package ru.zalleno.vibro.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import ru.zalleno.vibro.App;
import ru.zalleno.vibro.custom.ProjectEntry;
import ru.zalleno.vibro.helpers.DateUtils;
import ru.zalleno.vibro.receivers.AlarmEventReceiver;

public class AlarmsManager {

    private static final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger("AlarmsManager");
    /**
     * Obtained once per instance from the application context; getInstance builds a new
     * AlarmsManager on each call, so this is the only per-object state.
     */
    private AlarmManager alarmManager;

    private AlarmsManager() {
        alarmManager = (AlarmManager) App.getInstance()
                .getSystemService(Context.ALARM_SERVICE);
    }

    private PendingIntent create(int action, Integer id, String dateTime) {
        final Intent intent = new Intent(App.getInstance(), AlarmEventReceiver.class);
        intent.putExtra("action", action);
        intent.putExtra("dateTime", dateTime);
        // The request code is what keeps the alarms apart, since every Intent targets the same
        // receiver. FLAG_UPDATE_CURRENT reuses an existing PendingIntent for that code and
        // replaces its extras with the new action and dateTime.
        return PendingIntent.getBroadcast(App.getInstance(), id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Cancels nothing when no PendingIntent exists for the code, because findPendingIntent then
     * yields null and cancelAlarm skips it.
     */
    private void cancelAlarmById(int requestCode) {
        PendingIntent alarmIntent = findPendingIntent(requestCode);
        cancelAlarm(alarmIntent);
    }

    private void setAlarm(long millis, PendingIntent alarmIntent) {
        // From Android M on, setExactAndAllowWhileIdle lets the alarm fire while the device is in
        // Doze idle; older versions use plain setExact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, millis, alarmIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, millis, alarmIntent);
        }
    }

    private void cancelAlarm(PendingIntent alarmIntent) {
        if (alarmIntent != null) {
            alarmManager.cancel(alarmIntent);
        }
    }

    private void scheduleStart(Calendar calendar, String dateTime, int requestCode) {
        final PendingIntent alarmIntent = create(ProjectScheduler.ScheduleAction.START_PROJECT.ordinal(), requestCode, dateTime);
        setAlarm(calendar.getTimeInMillis(), alarmIntent);
    }

    /**
     * The slot counter i is passed by value and only advances for entries not in the past, so past
     * entries use up no slot. Entries are taken in the map's own iteration order. Starting at 0,
     * the first three future entries get codes 1, 2, 3 and the loop breaks at 3. Starting at 3,
     * tomorrow's get 4, 5, 6 and the loop breaks at 6.
     */
    private void scheduleMap(HashMap<String, ProjectEntry> map, int i) {
        for (Map.Entry<String, ProjectEntry> entry : map.entrySet()) {
            final String key = entry.getKey();
            final ProjectEntry value = entry.getValue();

            final Calendar calendar = DateUtils.parseDateTime(key);
            // The key is reformatted from the parsed instant so the extra always has the
            // "dd.MM.yyyy - HH:mm" form, whatever form the key had.
            final String dateTime = DateUtils.formatDate(calendar.getTimeInMillis(), "dd.MM.yyyy - HH:mm");

            if (DateUtils.isInPast(calendar)) {
                continue;
            }
            i++;
            log.warn("{} - ({}-{})", DateUtils.formatDate(calendar.getTimeInMillis(), "d MMMM yyyy - HH:mm:ss"), i, value.getProjectName());
            scheduleStart(calendar, dateTime, i);
            // Stops once a day's three slots are used, so later entries in the same map get no
            // alarm until the next reschedule.
            if (i == 3 || i == 6) break;
        }
    }

    /**
     * Intent matching ignores extras, so an Intent holding only the receiver component still
     * matches alarms created with action and dateTime extras. FLAG_NO_CREATE returns null rather
     * than creating a new PendingIntent when none exists.
     */
    private PendingIntent findPendingIntent(int requestCode) {
        final Intent intent = new Intent(App.getInstance(), AlarmEventReceiver.class);
        return PendingIntent.getBroadcast(App.getInstance(), requestCode, intent, PendingIntent.FLAG_NO_CREATE);
    }

    public static AlarmsManager getInstance() {
        return new AlarmsManager();
    }

    public void resetAlarms() {
        cancelMainAlarm();
        cancelAllStartAlarms();
    }

    public void rescheduleMain(long time) {
        cancelMainAlarm();
        scheduleMainAlarm(time);
    }

    /**
     * Sets the main alarm for the start of tomorrow, then replaces all six start slots from the
     * two maps.
     */
    public void rescheduleAll(HashMap<String, ProjectEntry> today, HashMap<String, ProjectEntry> tomorrow) {
        rescheduleMain(DateUtils.getTomorrowStartMillis());
        scheduleAll(today, tomorrow);
    }

    /**
     * Always uses slot 1 and skips the past-time check that scheduleMap does. It overwrites
     * whatever slot 1 held, including an alarm set from today's map.
     */
    public void scheduleProject(ProjectEntry entry, String dateTime) {
        cancelAlarmById(1);
        final Calendar c = DateUtils.parseDateTime(dateTime);
        log.warn("{} - ({}-{})", DateUtils.formatDate(c.getTimeInMillis(), "d MMMM yyyy - HH:mm:ss"), 1, entry.getProjectName());
        scheduleStart(c, dateTime, 1);
    }

    private void scheduleMainAlarm(long time) {
        log.info("{} - (Main)", DateUtils.formatDate(time, "d MMMM yyyy - HH:mm:ss"));
        final String dateTime = DateUtils.formatDate(time, "dd.MM.yyyy - HH:mm");
        // Integer.MAX_VALUE is the main alarm's reserved request code, outside the 1 to 6 range
        // used for start alarms, so cancelling start slots never touches it.
        final PendingIntent pi = create(ProjectScheduler.ScheduleAction.TIME0000.ordinal(), Integer.MAX_VALUE, dateTime);
        setAlarm(time, pi);
    }

    private void scheduleAll(HashMap<String, ProjectEntry> today, HashMap<String, ProjectEntry> tomorrow) {
        cancelAllStartAlarms();
        scheduleProjectMaps(today, tomorrow);
    }

    private void cancelAllStartAlarms() {
        // Covers codes 1 to 6, three slots for each of the two days.
        for (int i = 1; i <= 3 * 2; i++) {
            cancelAlarmById(i);
        }
    }

    private void scheduleProjectMaps(HashMap<String, ProjectEntry> today, HashMap<String, ProjectEntry> tomorrow) {
        scheduleMap(today, 0);
        // Tomorrow starts counting at 3, so its alarms take codes 4 to 6 even when today used
        // fewer than three slots.
        scheduleMap(tomorrow, 3);
    }

    private void cancelMainAlarm() {
        PendingIntent alarmIntent = findPendingIntent(Integer.MAX_VALUE);
        cancelAlarm(alarmIntent);
    }
}
