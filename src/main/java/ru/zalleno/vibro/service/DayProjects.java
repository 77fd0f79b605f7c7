/*
 * Loads the projects scheduled on today, yesterday or tomorrow and keys them by full date-time
 * strings. The day's date is combined with each project's start and end "HH:mm" to form keys such
 * as "dd.MM.yyyy - 09:00". Three insertion-ordered maps hold start keys, end keys, and both
 * combined; each is sorted chronologically with TimeKeyComparator. buildSummary renders the day as
 * "time - title" lines, including default-mode lines where no project covers the time. It caches
 * the text for later calls.
 */
package ru.zalleno.vibro.service;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import ru.zalleno.vibro.App;
import ru.zalleno.vibro.R;
import ru.zalleno.vibro.custom.ProjectEntry;
import ru.zalleno.vibro.custom.SettingsValues;
import ru.zalleno.vibro.database.ProjectStorage;
import ru.zalleno.vibro.helpers.DateUtils;
import ru.zalleno.vibro.helpers.LineBuilder;
import ru.zalleno.vibro.logging.Logger;

/**
 * Holder of one day's projects, keyed by their start and end date-times.
 */
public class DayProjects {
    /**
     * Start and end keys together, minus any key ending in "00:00". Declared as HashMap but built
     * as LinkedHashMap so the sorted order survives.
     */
    private HashMap<String, ProjectEntry> allByTime = new LinkedHashMap<>();
    private HashMap<String, ProjectEntry> byStartTime = new LinkedHashMap<>();
    private HashMap<String, ProjectEntry> byEndTime = new LinkedHashMap<>();
    private ArrayList<ProjectEntry> projects;
    private SettingsValues settings;
    /**
     * Set by the first buildSummary on a non-empty day and returned unchanged afterwards.
     */
    private String cachedSummary;

    public enum Day {
        TODAY, YESTERDAY, TOMORROW;
    }

    public DayProjects(Day day) {

        final ProjectStorage storage = App.getInstance().getStore();
        settings = storage.getDefaultMode();
        String dateTimeTemplate = null, todayValue = null;
        switch (day) {
            case TODAY:
                todayValue = DateUtils.getDayOfWeekValue();
                final Calendar cTd = DateUtils.parseTimeToCalendar("12:00");
                // Only the date part is formatted; "{0}" stays as a MessageFormat placeholder for
                // each project's time. Noon is used so the chosen day's calendar date is read away
                // from midnight.
                dateTimeTemplate = DateUtils.formatDate(cTd.getTimeInMillis(), "dd.MM.yyyy - {0}");
                break;
            case YESTERDAY:
                todayValue = DateUtils.getPreviousDayNumber();
                final Calendar cYd = DateUtils.getPreviousDayCalendar("12:00");
                dateTimeTemplate = DateUtils.formatDate(cYd.getTimeInMillis(), "dd.MM.yyyy - {0}");
                break;
            case TOMORROW:
                todayValue = DateUtils.getNextDayNumber();
                final Calendar cTmr = DateUtils.getNextDayCalendar("12:00");
                dateTimeTemplate = DateUtils.formatDate(cTmr.getTimeInMillis(), "dd.MM.yyyy - {0}");
                break;
        }
        projects = storage.findProjectsByDay(todayValue);
        for (ProjectEntry entry : projects) {
            // Two projects with the same start time produce the same key, so the later one
            // replaces the earlier; the same holds for end times.
            byStartTime.put(MessageFormat.format(dateTimeTemplate, entry.getTimeStart()), entry);
            byEndTime.put(MessageFormat.format(dateTimeTemplate, entry.getTimeEnd()), entry);
        }
        allByTime.putAll(byStartTime);
        // End keys go in after start keys. When one project ends exactly when another starts,
        // allByTime keeps the ending project under that key.
        allByTime.putAll(byEndTime);
        final Iterator<String> valueIterator = allByTime.keySet().iterator();
        while (valueIterator.hasNext()) {
            // Midnight keys are dropped only from allByTime; byStartTime and byEndTime keep them,
            // and findByEndTime relies on that for "00:00".
            if (valueIterator.next().endsWith("00:00")) {
                valueIterator.remove();
            }
        }
        final Comparator comparator = new TimeKeyComparator(this);
        sortMap(byStartTime, comparator);
        sortMap(byEndTime, comparator);
        sortMap(allByTime, comparator);
    }

    /**
     * Rebuilds the map in sorted order. This works because every map here is a LinkedHashMap,
     * which keeps the re-insertion order after clear.
     */
    private void sortMap(HashMap<String, ProjectEntry> map, Comparator comparator) {
        final ArrayList<Map.Entry<String, ProjectEntry>> dataList = new ArrayList<>(map.entrySet());
        Collections.sort(dataList, comparator);
        map.clear();
        for (Map.Entry<String, ProjectEntry> entry : dataList) {
            map.put(entry.getKey(), entry.getValue());
            Logger.logError(entry.getKey());
        }
    }

    public ArrayList<ProjectEntry> getProjects() {
        return projects;
    }

    /**
     * Matches by suffix on the sorted end keys, so "00:00" finds the first project ending at
     * midnight on this day.
     */
    public ProjectEntry findByEndTime(String timeEnd) {
        for (String key : byEndTime.keySet()) {
            if (key.endsWith(timeEnd)) {
                return byEndTime.get(key);
            }
        }
        return null;
    }

    public HashMap<String, ProjectEntry> getAllByTime() {
        return allByTime;
    }

    public ProjectEntry getByStartTime(String key) {
        return byStartTime.get(key);
    }

    public SettingsValues getSettings() {
        return settings;
    }

    public String buildSummary() {
        if (cachedSummary != null) return cachedSummary;
        // An empty day returns null without caching, so each call on an empty day rebuilds nothing
        // but checks again.
        if (projects.isEmpty()) return null;

        final HashMap<String, String> dayMap = new HashMap();
        final HashMap<String, ProjectEntry> startMap = new HashMap();

        for (ProjectEntry entry : projects) {
            // Both maps are keyed by plain "HH:mm" start time, so projects sharing a start time
            // keep only the last one.
            dayMap.put(entry.getTimeStart(), entry.getTimeEnd());
            startMap.put(entry.getTimeStart(), entry);
        }
        final Comparator comparator = new TimeOrderComparator(this);
        final ArrayList<Map.Entry<String, ProjectEntry>> dataList = new ArrayList<>(startMap.entrySet());
        Collections.sort(dataList, comparator);

        final LineBuilder lb = new LineBuilder();
        // Adds a leading "00:00" default-mode line when yesterday had a project ending at
        // midnight, no project today starts at 00:00, and the default mode is enabled. This builds
        // a second DayProjects for yesterday, which queries storage again.
        if (!startMap.containsKey("00:00")
                && new DayProjects(Day.YESTERDAY).findByEndTime("00:00") != null && settings.isEnabled()) {
            lb.appendLine(MessageFormat.format("{0} - \"{1}\"", "00:00", App.getInstance().getString(R.string.default_title)));
        }
        for (int i = 0; i < dataList.size(); i++) {
            final String timeKey = dataList.get(i).getKey();
            lb.appendLine(MessageFormat.format("{0} - \"{1}\"", timeKey, dataList.get(i).getValue().getProjectName()));
            final String dayKey = dayMap.get(timeKey);
            // When a project's end time is not another project's start, a default-mode line is
            // added there. For example, 09:00-12:00 "A" and 12:00-14:00 "B" give lines for 09:00
            // "A", 12:00 "B" and 14:00 default.
            if (!startMap.containsKey(dayKey) && settings.isEnabled()) {
                lb.appendLine(MessageFormat.format("{0} - \"{1}\"", dayKey, App.getInstance().getString(R.string.default_title)));
            }
        }
        cachedSummary = lb.toString();
        return cachedSummary;
    }
}
