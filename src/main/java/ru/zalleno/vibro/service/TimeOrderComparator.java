/*
 * Orders map entries whose keys are plain "HH:mm" times by comparing them as whole numbers.
 * buildSummary uses it to list a day's projects by start time.
 */
package ru.zalleno.vibro.service;

import java.util.Comparator;
import java.util.Map;

import ru.zalleno.vibro.custom.ProjectEntry;

class TimeOrderComparator implements Comparator<Map.Entry<String, ProjectEntry>> {
    final DayProjects owner;

    TimeOrderComparator(DayProjects daily) {
        owner = daily;
    }

    @Override
    public int compare(Map.Entry<String, ProjectEntry> e1, Map.Entry<String, ProjectEntry> e2) {
        // Removing the colon turns "09:30" into 930 and "14:00" into 1400. Numeric order then
        // matches clock order for keys in this two-digit form.
        final int i1 = Integer.parseInt(e1.getKey().replace(":", ""));
        final int i2 = Integer.parseInt(e2.getKey().replace(":", ""));
        if (i1 < i2) {
            return -1;
        } else if (i1 > i2) {
            return 1;
        } else {
            return 0;
        }
    }
}
