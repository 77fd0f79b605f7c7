/*
 * Keeps an info log in ProjectStorage as one text entry per day, each line starting with its time,
 * plus calls to list, trim and clear the entries.
 */
package ru.zalleno.vibro.logging;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.Calendar;

import ru.zalleno.vibro.App;
import ru.zalleno.vibro.database.ProjectStorage;
import ru.zalleno.vibro.helpers.DateUtils;

public class InfoLog {
    public static void clearLog() {
        ProjectStorage storage = App.getInstance().getStore();
        storage.clearInfo();
    }

    public static void appendLog(String line) {
        long timeNow = Calendar.getInstance().getTimeInMillis();
        String key = DateUtils.formatDate(timeNow, "dd.MM.yyyy");
        String formatted = DateUtils.formatDate(timeNow, "dd.MM - HH:mm:ss.SSS");

        ProjectStorage storage = App.getInstance().getStore();
        String entry = storage.getInfo(key);

        // Reads the entry, then writes it back with the new line at the end, so a day's entry
        // grows in call order; the "dd.MM.yyyy" key starts a new entry each day.
        storage.saveInfo(key, entry + formatted + " - " + line + "\n");
    }

    public static ArrayList<ContentValues> getLogEntries() {
        return App.getInstance().getStore().getInfoList();
    }

    public static void clearOldEntries() {
        App.getInstance().getStore().trimInfo();
    }
}
