/*
 * Test helpers that build project rows as ContentValues or ProjectEntry and find saved projects by
 * name in the app's store.
 */
package ru.zalleno.vibro;

import android.content.ContentValues;

import ru.zalleno.vibro.custom.ProjectEntry;

/** Rows of the projects table for the tests. */
public final class Profiles {
    private Profiles() {
    }

    /** A row of the name, days, times and enable; every mode, volume and state column is -1. */
    public static ContentValues values(String name, String days, String start, String end, int enable) {
        ContentValues cv = new ContentValues();
        cv.put("project_name", name);
        cv.put("days_of_week", days);
        cv.put("time_start", start);
        cv.put("time_end", end);
        cv.put("enable", enable);
        // volume goes in as the text "-1", while the columns below get the int -1.
        cv.put("volume", "-1");
        for (String c : new String[] {"ring_mode", "dnd_mode", "media_volume", "alarm_volume",
                "notifications_volume", "system_volume", "voice_call_volume", "wifi", "bluetooth"}) cv.put(c, -1);
        return cv;
    }

    public static ProjectEntry entry(String name, String days, String start, String end, int enable) {
        return new ProjectEntry(values(name, days, start, end, enable));
    }

    /** The stored profile of the name. */
    public static ProjectEntry find(String name) {
        // A linear scan that returns the first match; because equals is called on the argument, a
        // null name throws NullPointerException.
        for (ProjectEntry p : App.getInstance().getStore().getAllProjects()) if (name.equals(p.getProjectName())) return p;
        // An AssertionError makes a missing profile fail the test with its name.
        throw new AssertionError(name + " not saved");
    }
}
