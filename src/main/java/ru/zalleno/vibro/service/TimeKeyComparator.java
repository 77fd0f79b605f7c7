/*
 * Orders map entries by the date-time in their keys. DateUtils.parseDateTime turns each key into a
 * Calendar, and the Calendars are compared as instants. DayProjects uses this to sort its start,
 * end and combined maps into chronological order.
 */
package ru.zalleno.vibro.service;

import java.util.Calendar;
import java.util.Comparator;
import java.util.Map;

import ru.zalleno.vibro.custom.ProjectEntry;
import ru.zalleno.vibro.helpers.DateUtils;

class TimeKeyComparator implements Comparator<Map.Entry<String, ProjectEntry>> {
    final DayProjects owner;

    TimeKeyComparator(DayProjects daily) {
        owner = daily;
    }

    @Override
    public int compare(Map.Entry<String, ProjectEntry> e1, Map.Entry<String, ProjectEntry> e2) {
        final Calendar c1 = DateUtils.parseDateTime(e1.getKey());
        final Calendar c2 = DateUtils.parseDateTime(e2.getKey());
        return c1.compareTo(c2);
    }
}
