/*
 * Keeps a per-day text log in the app's store: each note is filed under the current date formatted
 * as dd.MM.yyyy, while clearing, listing and trimming are passed straight to the store.
 */
package ru.zalleno.vibro.logging;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.Calendar;

import ru.zalleno.vibro.App;
import ru.zalleno.vibro.database.ProjectStorage;
import ru.zalleno.vibro.helpers.DateUtils;

public class DailyNotes {
    public static void clearAllNotes() {
        App.getInstance().getStore().clearHistory();
    }

    public static void appendNote(String note) {
        ProjectStorage storage = App.getInstance().getStore();

        String key = DateUtils.formatDate(Calendar.getInstance().getTimeInMillis(), "dd.MM.yyyy");
        String entry = storage.getHistory(key);
        // Prepends the new note with a blank-line separator, so each day's entry reads newest
        // first.
        storage.saveHistory(key, note + "\n\n" + entry);
    }

    public static ArrayList<ContentValues> getNotes() {
        return App.getInstance().getStore().getHistoryList();
    }

    public static void trimOldNotes() {
        App.getInstance().getStore().trimHistory();
    }
}
