/*
 * Data access for the app's SQLite store, covering four tables: projects, history, info and
 * default_mode. Each instance opens one writable connection through DatabaseHelper and enables
 * foreign-key enforcement on it. Every read goes through cursorToValues (first row only) or
 * cursorToValuesList (all rows); both copy rows into ContentValues and close the cursor, so
 * callers never handle cursors. history and info are written as keyed upserts (update, then insert
 * when no row matched) and can be cut back to their three highest ids. default_mode is maintained
 * as a single row.
 */
package ru.zalleno.vibro.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import ru.zalleno.vibro.custom.ProjectEntry;
import ru.zalleno.vibro.custom.SettingsValues;

public class ProjectStorage {

    private DatabaseHelper helper;
    private SQLiteDatabase db;
    private Context context;

    public ProjectStorage(Context context) {
        this.context = context;
        helper = new DatabaseHelper(context);
        db = helper.getWritableDatabase();
        db.execSQL("PRAGMA foreign_keys=ON");
    }

    private ArrayList<ProjectEntry> toProjects(ArrayList<ContentValues> data) {
        ArrayList<ProjectEntry> projects = new ArrayList<>(data.size());
        for (int i = 0; i < data.size(); i++) {
            projects.add(new ProjectEntry(data.get(i)));
        }
        return projects;
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Closes the cursor itself when it has no rows and returns false. Callers then still call
     * closeCursor, which checks isClosed first, so the cursor is never closed twice.
     */
    public static boolean moveToFirstRow(Cursor cursor) {
        if (cursor == null) {
            return false;
        }
        if (cursor.getCount() == 0) {
            cursor.close();
            return false;
        } else {
            return cursor.moveToFirst();
        }
    }

    /**
     * With no rows the result is an empty ContentValues. getHistory and getInfo detect that case
     * through size() == 0.
     */
    private static ContentValues cursorToValues(Cursor cursor) {
        ContentValues values = new ContentValues();
        if (moveToFirstRow(cursor)) {
            DatabaseUtils.cursorRowToContentValues(cursor, values);
        }
        closeCursor(cursor);
        return values;
    }

    private static ArrayList<ContentValues> cursorToValuesList(Cursor cursor) {
        ArrayList<ContentValues> list = new ArrayList<>();
        if (moveToFirstRow(cursor)) {
            // moveToFirstRow has already placed the cursor on row 0; each pass copies one row and
            // advances, stopping once the cursor is past the last row.
            while (!cursor.isAfterLast()) {
                ContentValues value = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, value);
                list.add(value);
                cursor.moveToNext();
            }
        }
        closeCursor(cursor);
        return list;
    }

    /**
     * Add new project into projects table
     * @param values project settings wrapped into ContentValues
     * @return row ID of project
     */
    public int insertProject(ContentValues values) {
        // COALESCE turns the NULL that MAX gives on an empty table into 0, so the first project
        // gets order 1. If the largest existing order is 4, the new project gets 5.
        String[] columns = new String[]{"COALESCE(MAX(project_order), 0) as project_order"};
        Cursor cur = db.query("projects", columns, null, null, null, null, null);
        int proj_order = cursorToValues(cur).getAsInteger("project_order") + 1;
        values.put("project_order", proj_order);
        // SQLiteDatabase.insert returns the new row id, or -1 on failure; the long is narrowed to
        // int.
        return (int)db.insert("projects", null, values);
    }

    /**
     * Get list of enabled projects whose days contain passed argument
     * @param days current day of week
     * @return list of projects
     */
    public ArrayList<ProjectEntry> findProjectsByDay(String days) {

        String sql = "days_of_week LIKE ?" + " AND enable = 1";
        // The % wrappers make this a substring match on the digit string stored in days_of_week.
        // For example, days "3" matches a project stored as "135".
        String[] params = {"%" + days + "%"};
        Cursor cur = db.query("projects", null, sql, params, null, null, null, null);
        ArrayList<ContentValues> data = cursorToValuesList(cur);
        return toProjects(data);
    }

    public void clearInfo() {
        db.delete("info", null, null);
    }

    public void deleteProject(Integer id) {
        String whereClause = "_id" + " = " + id;
        db.delete("projects", whereClause, null);
    }

    /**
     * Update current record of projects
     * @param projectId Id of selected project,
     *                  which should be used to do WHERE statement
     * @param values settings wrapped into ContentValues
     */
    public void updateProject(Integer projectId, ContentValues values) {
        String whereClause = "_id = ?";
        String[] whereArgs = new String[] {projectId.toString()};
        db.update("projects", values, whereClause, whereArgs);
    }

    public void updateProjectOrder(Integer projectId, String order) {
        ContentValues values = new ContentValues(1);
        values.put("project_order", order);
        String whereClause = "_id = ?";
        String[] whereArgs = new String[] {projectId.toString()};
        db.update("projects", values, whereClause, whereArgs);
    }

    public void setProjectEnabled(Integer id, boolean enabled) {
        ContentValues values = new ContentValues(1);
        // A Boolean in ContentValues is bound as 1 or 0, which is what the "enable = 1" filter in
        // findProjectsByDay compares against.
        values.put("enable", enabled);
        String whereClause = "_id" + " = ?";
        String[] whereArgs = new String[] {id.toString()};
        db.update("projects", values, whereClause, whereArgs);
    }

    public void saveHistory(String datetime, String project) {
        ContentValues values = new ContentValues(2);
        values.put("history", project);

        // Updates the row for this date first; only when no row matched is the date added to the
        // values and a new row inserted, so each date keeps at most one row.
        int rows = db.update("history", values, "date = ?", new String[] {datetime});
        if (rows == 0) {
            values.put("date", datetime);
            db.insert("history", null, values);
        }
    }

    /**
     * Returns an empty string when no row exists for the date, instead of null.
     */
    public String getHistory(String datetime) {
        Cursor cursor = db.query("history", null, "date = ?",
                new String[] {datetime}, null, null, null, null);
        ContentValues history = cursorToValues(cursor);
        if (history.size() != 0) {
            return history.getAsString("history");
        }
        return "";
    }

    public ProjectEntry getProject(Integer projectId) {
        Cursor cur = db.query("projects", null, "_id = ?",
                new String[] {projectId.toString()}, null, null, null, null);
        // When no project has this id, the ProjectEntry is built from an empty ContentValues.
        return new ProjectEntry(cursorToValues(cur));
    }

    public void clearHistory() {
        db.delete("history", null, null);
    }

    /**
     * Save default settings into default mode table
     * @param values default settings wrapped into ContentValues
     */
    public void saveDefaultMode(ContentValues values) {
        // The update has no WHERE clause, so it overwrites every row; once the first insert has
        // happened, the table stays at one row.
        int rows = db.update("default_mode", values, null, null);
        if (rows == 0) {
            db.insert("default_mode", null, values);
        }
    }

    public void saveInfo(String key, String value) {
        ContentValues values = new ContentValues(2);
        values.put("_value", value);

        // Same upsert pattern as saveHistory, keyed on _key instead of date.
        int count = db.update("info", values, "_key" + " = ?", new String[] {key});
        if (count == 0) {
            values.put("_key", key);
            db.insert("info", null, values);
        }
    }

    public String getInfo(String key) {
        Cursor cursor = db.query("info", null, "_key" + " = ?",
                new String[] {key}, null, null, null, null);
        ContentValues history = cursorToValues(cursor);
        if (history.size() != 0) {
            return history.getAsString("_value");
        }
        return "";
    }

    public void clearProjects() {
        db.delete("projects", null, null);
    }

    /**
     * Get three most recent log entries
     * @return array list of log entries
     */
    public ArrayList<ContentValues> getHistoryList() {
        // Orders by _id descending with a limit of "3", returning the newest three rows first.
        Cursor cur = db.query("history", null, null, null, null, null,
                "_id DESC", "3");
        return cursorToValuesList(cur);
    }

    /**
     * Get all projects from table
     * @return array list of current project settings
     */
    public ArrayList<ProjectEntry> getAllProjects() {
        Cursor cur = db.query("projects", null, null, null, null, null, null, null);
        ArrayList<ContentValues> data = cursorToValuesList(cur);
        return toProjects(data);
    }

    public ArrayList<ContentValues> getAllProjectValues() {
        Cursor cur = db.query("projects", null, null, null, null, null, null, null);
        return cursorToValuesList(cur);
    }

    public ArrayList<ContentValues> getInfoList() {
        // Orders by rowid ascending and returns at most three rows; after trimInfo these are the
        // last three inserted.
        Cursor cur = db.query("info", null, null, null, null, null, "rowid", "3");
        return cursorToValuesList(cur);
    }

    /**
     * Get single record data from default mode table
     * @return default project settings
     */
    public SettingsValues getDefaultMode() {
        Cursor cursor = db.query("default_mode", null, null, null, null, null, null, null);
        return new SettingsValues(cursorToValues(cursor));
    }

    public ContentValues getDefaultModeValues() {
        Cursor cursor = db.query("default_mode", null, null, null, null, null, null, null);
        return cursorToValues(cursor);
    }

    public void trimHistory() {
        // Deletes every row whose id is below max(_id) - 2. For example, with a max id of 10 only
        // ids 8, 9 and 10 can remain; gaps in the ids leave fewer than three rows.
        String sql = "delete from %s where _id < (select max(_id) - 2 from %s)";
        db.execSQL(String.format(sql, "history", "history"));
    }

    public void trimInfo() {
        // Same trimming as trimHistory, using SQLite's implicit rowid because the info table is
        // addressed by _key.
        String sql = "delete from %s where rowid < (select max(rowid) - 2 from %s)";
        db.execSQL(String.format(sql, "info", "info"));
    }
}
