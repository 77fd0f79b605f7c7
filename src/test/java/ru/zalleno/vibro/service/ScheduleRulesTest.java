/*
 * Robolectric tests for the rules below the scheduler. DayProjects builds a day's date-time keys
 * from enabled profiles, and AlarmsManager maps keys onto the main alarm and slots 1-6. DateUtils
 * treats a 00:00 end as the end of the day, and AudioUtils.checkStatus refuses a profile for the
 * first reason that fails. Unlike ProjectSchedulerTest, these tests keep the default time zone,
 * and they reuse its key and alarms helpers.
 */
package ru.zalleno.vibro.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.zalleno.vibro.Profiles.entry;
import static ru.zalleno.vibro.Profiles.values;
import static ru.zalleno.vibro.service.ProjectSchedulerTest.alarms;
import static ru.zalleno.vibro.service.ProjectSchedulerTest.key;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import ru.zalleno.vibro.App;
import ru.zalleno.vibro.custom.ProjectEntry;
import ru.zalleno.vibro.database.ProjectStorage;
import ru.zalleno.vibro.helpers.DateUtils;
import ru.zalleno.vibro.service.AudioUtils.ScheduleStatus;

@RunWith(RobolectricTestRunner.class)
public class ScheduleRulesTest {
    /**
     * The day-of-week value as a single digit, in the same form as the days strings such as
     * "1234567".
     */
    private final String today = DateUtils.getDayOfWeekValue();

    @Test
    public void dayProjectsKeyByDateAndTimeInTimeOrder() {
        ProjectStorage store = App.getInstance().getStore();
        store.clearProjects();
        store.insertProject(values("Late", today, "18:00", "20:00", 1));
        store.insertProject(values("Early", today, "09:00", "18:00", 1));
        store.insertProject(values("Night", today, "22:00", "00:00", 1));
        // Disabled through the last argument, so Off must not appear in today's keys.
        store.insertProject(values("Off", today, "10:00", "11:00", 0));
        store.insertProject(values("Next", DateUtils.getNextDayNumber(), "07:00", "08:00", 1));

        // Today's keys are the starts and ends of enabled profiles for today. Off and tomorrow's
        // Next are left out, Night's 00:00 end is dropped, and 18:00 appears once even though two
        // profiles meet there.
        DayProjects day = new DayProjects(DayProjects.Day.TODAY);
        // Midnight keys are left out; where an end and a start meet, the ending profile holds the key.
        assertEquals(Arrays.asList(key(0, "09:00"), key(0, "18:00"), key(0, "20:00"), key(0, "22:00")),
                new ArrayList<>(day.getAllByTime().keySet()));
        assertEquals("Early", day.getAllByTime().get(key(0, "18:00")).getProjectName());
        // The same 18:00 key gives Early through getAllByTime but Late as a start.
        assertEquals("Late", day.getByStartTime(key(0, "18:00")).getProjectName());
        assertEquals("Night", day.findByEndTime("00:00").getProjectName());
        // Each start is listed with its profile. An end that no start meets, including midnight,
        // is listed as "Default".
        assertEquals("09:00 - \"Early\"\n18:00 - \"Late\"\n20:00 - \"Default\"\n22:00 - \"Night\"\n"
                + "00:00 - \"Default\"", day.buildSummary());

        DayProjects next = new DayProjects(DayProjects.Day.TOMORROW);
        assertEquals(Arrays.asList(key(1, "07:00"), key(1, "08:00")), new ArrayList<>(next.getAllByTime().keySet()));
    }

    @Test
    public void alarmsFillSlotsOneToSixBesideTheMainAlarm() {
        AlarmsManager alarmsManager = AlarmsManager.getInstance();
        // The first map is treated as the first day and the second as the next. Yesterday's 10:00
        // has passed and is skipped, and 11:00 is dropped because each day gets at most three
        // slots. The main alarm is always the next midnight.
        alarmsManager.rescheduleAll(map(key(-1, "10:00"), key(1, "08:00"), key(1, "09:00"), key(1, "10:00"),
                key(1, "11:00")), map(key(2, "08:00"), key(2, "09:00"), key(2, "10:00"), key(2, "11:00")));
        // Past times are skipped, each day fills at most three slots.
        assertEquals(alarms(Integer.MAX_VALUE, key(1, "00:00"), 1, key(1, "08:00"), 2, key(1, "09:00"),
                3, key(1, "10:00"), 4, key(2, "08:00"), 5, key(2, "09:00"), 6, key(2, "10:00")), alarms());

        AlarmManager am = (AlarmManager) App.getInstance().getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            Intent intent = shadowOf(a.operation).getSavedIntent();
            boolean main = shadowOf(a.operation).getRequestCode() == Integer.MAX_VALUE;
            // The main alarm carries TIME0000 and every slot alarm START_PROJECT, each with its
            // trigger time equal to the parsed key.
            assertEquals((main ? ProjectScheduler.ScheduleAction.TIME0000 : ProjectScheduler.ScheduleAction.START_PROJECT)
                    .ordinal(), intent.getIntExtra("action", -1));
            assertEquals(DateUtils.parseDateTime(intent.getStringExtra("dateTime")).getTimeInMillis(), a.triggerAtTime);
            assertEquals(AlarmManager.RTC_WAKEUP, a.type);
        }

        alarmsManager.scheduleProject(entry("One", today, "06:00", "07:00", 1), key(3, "06:00"));
        assertEquals(key(3, "06:00"), alarms().get(1));
        // A single project goes into slot 1 in place of the old alarm, so the count stays at 7.
        assertEquals(7, alarms().size());

        // A new schedule cancels the old slots.
        alarmsManager.rescheduleAll(map(key(3, "01:00"), key(3, "02:00"), key(3, "03:00"), key(3, "04:00")), map());
        // The empty second day leaves slots 4-6 cancelled rather than holding their old keys.
        assertEquals(alarms(Integer.MAX_VALUE, key(1, "00:00"), 1, key(3, "01:00"), 2, key(3, "02:00"),
                3, key(3, "03:00")), alarms());
    }

    @Test
    public void rangesEndingAtMidnightRunToTheNextDay() {
        String now = new SimpleDateFormat("HH:mm", Locale.US).format(Calendar.getInstance().getTime());
        // A 00:00-00:00 range covers the whole day, and any start up to a 00:00 end includes now.
        assertTrue(DateUtils.isCurrentTimeInRange("00:00", "00:00"));
        assertTrue(DateUtils.isCurrentTimeInRange(now, "00:00"));
        // Only a 00:00 end moves to the next day: a range over midnight to another time holds never.
        assertFalse(DateUtils.isCurrentTimeInRange("23:59", "00:01"));

        // A 00:00 end counts as the end of the day, so 23:00 lies before it.
        assertTrue(DateUtils.isTimeBeforeEnd("23:00", "00:00"));
        assertFalse(DateUtils.isTimeBeforeEnd("23:00", "22:59"));
        // Returns true when the two ranges do not overlap. Ends that only touch, such as 10:00, do
        // not count as an overlap, and a 00:00 end counts as the end of the day, so 22:00-00:00
        // and 00:00-07:00 fit together. 22:00-00:00 and 23:00-00:00 share an hour, so they do not.
        assertTrue(DateUtils.isWithinSchedule("22:00", "00:00", "00:00", "07:00"));
        assertTrue(DateUtils.isWithinSchedule("00:00", "07:00", "22:00", "00:00"));
        assertFalse(DateUtils.isWithinSchedule("22:00", "00:00", "23:00", "00:00"));
        assertTrue(DateUtils.isWithinSchedule("08:00", "10:00", "10:00", "12:00"));
        assertFalse(DateUtils.isWithinSchedule("08:00", "11:00", "10:00", "12:00"));
    }

    @Test
    public void checkStatusRefusesInOrder() {
        String otherDays = "1234567".replace(today, "");
        // An empty entry is refused as not valid before any other check.
        assertEquals(ScheduleStatus.NOT_VALID, AudioUtils.checkStatus(new ProjectEntry(new ContentValues())));
        // A disabled profile reports NOT_ENABLED even on a wrong day, so enable is checked before
        // the weekday.
        assertEquals(ScheduleStatus.NOT_ENABLED, AudioUtils.checkStatus(entry("p", otherDays, "23:59", "00:01", 0)));
        assertEquals(ScheduleStatus.WRONG_WEEK_DAY, AudioUtils.checkStatus(entry("p", otherDays, "23:59", "00:01", 1)));
        // The range 23:59-00:01 never holds (see rangesEndingAtMidnightRunToTheNextDay), so the
        // right day still gives WRONG_TIME.
        assertEquals(ScheduleStatus.WRONG_TIME, AudioUtils.checkStatus(entry("p", today, "23:59", "00:01", 1)));
        assertEquals(ScheduleStatus.ACTUAL, AudioUtils.checkStatus(entry("p", today, "00:00", "00:00", 1)));
    }

    /**
     * A LinkedHashMap keeps keys in the order given. Each entry is an enabled, all-day profile for
     * every weekday, named after its key.
     */
    private static LinkedHashMap<String, ProjectEntry> map(String... keys) {
        LinkedHashMap<String, ProjectEntry> m = new LinkedHashMap<>();
        for (String k : keys) m.put(k, entry(k, "1234567", "00:00", "00:00", 1));
        return m;
    }
}
