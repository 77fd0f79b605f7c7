/*
 * Opens and maintains the SQLite file vibro.db at schema version 7. A fresh database gets four
 * tables from CREATE_STATEMENTS (projects, default_mode, history, info), plus a seeded default
 * mode and three sample projects. An older file is brought forward by onUpgrade one version step
 * at a time, and a newer one only triggers a toast.
 */
package ru.zalleno.vibro.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ru.zalleno.vibro.R;
import ru.zalleno.vibro.helpers.ToastHelper;
import ru.zalleno.vibro.logging.Logger;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Kept for the localized project names in onCreate and the toast in onDowngrade.
	 */
	private Context context;

	public DatabaseHelper( Context context ) {
		// Version 7 must stay in step with schemaVersion and the migration steps in
		// BackupRestoreExecutor.
		super( context, "vibro.db", null, 7 );
		this.context = context;
	}

	/**
	 * Holds the full current schema, so a new install never passes through onUpgrade; a column
	 * added later needs both a statement here and an upgrade step.
	 */
	private static final String[] CREATE_STATEMENTS = new String[] {
			// PROJECTS
			"CREATE TABLE IF NOT EXISTS projects (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, project_name TEXT NOT NULL, project_order INTEGER NOT NULL, time_start TEXT NOT NULL, time_end TEXT NOT NULL, days_of_week TEXT NOT NULL, ring_mode INTEGER NOT NULL, dnd_mode INTEGER NOT NULL, volume TEXT NOT NULL, media_volume INTEGER NOT NULL, alarm_volume INTEGER NOT NULL, notifications_volume INTEGER NOT NULL, system_volume INTEGER NOT NULL, voice_call_volume INTEGER NOT NULL, wifi INTEGER NOT NULL, bluetooth INTEGER NOT NULL, enable INTEGER NOT NULL);",
			// DEFAULT MODE
			"CREATE TABLE IF NOT EXISTS default_mode (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ring_mode INTEGER NOT NULL, dnd_mode INTEGER NOT NULL, volume TEXT NOT NULL, media_volume INTEGER NOT NULL, alarm_volume INTEGER NOT NULL, notifications_volume INTEGER NOT NULL, system_volume INTEGER NOT NULL, voice_call_volume INTEGER NOT NULL, wifi INTEGER NOT NULL, bluetooth INTEGER NOT NULL, enable INTEGER NOT NULL);",
			// HISTORY
			"CREATE TABLE IF NOT EXISTS history (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, date TEXT NOT NULL, history TEXT NOT NULL);",
			// INFO
			"CREATE TABLE IF NOT EXISTS info (_key TEXT NOT NULL, _value  TEXT NOT NULL);" };

	@Override
	public void onCreate( SQLiteDatabase db ) {

		Logger.logError( "Create Database" );

		// Tables come first; the seed below runs only while projects is empty, and it clears
		// default_mode first so a single default row remains.
		createTables( db );

		// ADD DEFAULT ROWS

		if ( DatabaseUtils.queryNumEntries( db, "projects" ) == 0 ) {

			// DEFAULT MODE

			db.delete( "default_mode", null, null );

			// One ContentValues is reused: it is inserted as the default row, then project fields
			// are layered on top, so each project inherits every value not overwritten. Example:
			// Night keeps dnd_mode 2, volume "1-5" and enable 1 from the default row, while its
			// voice_call_volume of 7 is replaced by -1.
			ContentValues cv = new ContentValues();
			cv.put( "ring_mode", 1 );
			cv.put( "dnd_mode", 2 );
			cv.put( "volume", "1-5" );
			cv.put( "media_volume", -1 );
			cv.put( "alarm_volume", -1 );
			cv.put( "notifications_volume", -1 );
			cv.put( "system_volume", -1 );
			cv.put( "voice_call_volume", 7 );
			cv.put( "wifi", 1 );
			cv.put( "bluetooth", 1 );
			cv.put( "enable", 1 );

			db.insert( "default_mode", null, cv );

			// DEFAULT PROJECTS

			cv.put( "project_name", context.getString( R.string.night ) );
			// Passed as the string "1"; the INTEGER column's affinity stores it as a number.
			cv.put( "project_order", "1" );
			cv.put( "time_start", "00:00" );
			cv.put( "time_end", "07:00" );
			cv.put( "days_of_week", "1234567" );
			cv.put( "ring_mode", 0 );
			cv.put( "wifi", 0 );
			cv.put( "bluetooth", 0 );
			cv.put( "voice_call_volume", -1 );

			db.insert( "projects", null, cv );

			// Work inherits Night's values, including voice_call_volume -1, then sets days_of_week
			// to "12345" and wifi and bluetooth to -1.
			cv.put( "project_name", context.getString( R.string.work ) );
			cv.put( "project_order", "2" );
			cv.put( "time_start", "08:00" );
			cv.put( "time_end", "17:00" );
			cv.put( "days_of_week", "12345" );
			cv.put( "ring_mode", 1 );
			cv.put( "wifi", -1 );
			cv.put( "bluetooth", -1 );

			db.insert( "projects", null, cv );

			// Evening runs from 22:00 to 00:00 on all seven day digits and keeps Work's remaining
			// values.
			cv.put( "project_name", context.getString( R.string.evening ) );
			cv.put( "project_order", "3" );
			cv.put( "time_start", "22:00" );
			cv.put( "time_end", "00:00" );
			cv.put( "days_of_week", "1234567" );
			cv.put( "ring_mode", 1 );
			cv.put( "wifi", -1 );
			cv.put( "bluetooth", -1 );

			db.insert( "projects", null, cv );
		}
	}

	private void createTables( SQLiteDatabase db ) {
		for ( String statement : CREATE_STATEMENTS ) {
			db.execSQL( statement );
		}
	}

	@Override
	public void onDowngrade( SQLiteDatabase db, int oldVersion, int newVersion ) {
		ToastHelper.showLong( context, "Can't downgrade database. Clear cache, uninstall app and install it from Google Play again" );
	}

	@Override
	public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion ) {

		Logger.logError( "Database onUpgrade" );

		// Steps are cumulative and in order: a version 4 file skips the first three blocks and
		// runs those for 5, 6 and 7, creating history and adding voice_call_volume,
		// notifications_volume and system_volume. Each ADD COLUMN carries a DEFAULT because SQLite
		// requires one when adding a NOT NULL column to existing rows.
		if ( oldVersion < 2 ) {
			execSafely( db, "ALTER TABLE default_mode ADD COLUMN volume TEXT NOT NULL DEFAULT -1;" );
			execSafely( db, "ALTER TABLE projects ADD COLUMN volume TEXT NOT NULL DEFAULT -1;" );
		}

		if ( oldVersion < 3 ) {
			execSafely( db, "ALTER TABLE default_mode ADD COLUMN dnd_mode TEXT NOT NULL DEFAULT 1;" );
			execSafely( db, "ALTER TABLE projects ADD COLUMN dnd_mode TEXT NOT NULL DEFAULT 1;" );
		}

		if ( oldVersion < 4 ) {
			execSafely( db, "ALTER TABLE default_mode ADD COLUMN media_volume INTEGER NOT NULL DEFAULT -1;" );
			execSafely( db, "ALTER TABLE projects ADD COLUMN media_volume INTEGER NOT NULL DEFAULT -1;" );
			execSafely( db, "ALTER TABLE default_mode ADD COLUMN alarm_volume INTEGER NOT NULL DEFAULT -1;" );
			execSafely( db, "ALTER TABLE projects ADD COLUMN alarm_volume INTEGER NOT NULL DEFAULT -1;" );
		}

		if ( oldVersion < 5 ) {
			// Same definition as in CREATE_STATEMENTS; IF NOT EXISTS keeps an existing history
			// table.
			execSafely( db, "CREATE TABLE IF NOT EXISTS history (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, date TEXT NOT NULL, history TEXT NOT NULL);" );
		}

		if ( oldVersion < 6 ) {
			execSafely( db, "ALTER TABLE default_mode ADD COLUMN voice_call_volume INTEGER NOT NULL DEFAULT -1;" );
			execSafely( db, "ALTER TABLE projects ADD COLUMN voice_call_volume INTEGER NOT NULL DEFAULT -1;" );
		}

		if ( oldVersion < 7 ) {
			execSafely( db, "ALTER TABLE default_mode ADD COLUMN notifications_volume INTEGER NOT NULL DEFAULT -1;" );
			execSafely( db, "ALTER TABLE projects ADD COLUMN notifications_volume INTEGER NOT NULL DEFAULT -1;" );
			execSafely( db, "ALTER TABLE default_mode ADD COLUMN system_volume INTEGER NOT NULL DEFAULT -1;" );
			execSafely( db, "ALTER TABLE projects ADD COLUMN system_volume INTEGER NOT NULL DEFAULT -1;" );
		}
	}

	// runs a migration statement, ignoring failures such as an already existing column
	private void execSafely( SQLiteDatabase db, String sql ) {
		try {
			db.execSQL( sql );
		} catch (SQLException ignored) {
			
		} 
	}
}
