/*
 * Runs a backup or restore of the project data on an AsyncTask. doInBackground calls backup or
 * restore, tags the BackupResult with the action and turns any exception into an error result;
 * onPostExecute then reports to the callback on the UI thread. Backup serialises the default mode
 * and every project from the App's ProjectStorage to JSON in vibro.db.txt. Restore reads that
 * file, clears the stored projects, and writes back the default mode and each project after
 * filling columns that older schema versions lacked.
 */
package ru.zalleno.vibro.database;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Environment;

import com.fasterxml.jackson.core.JsonEncoding;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.zalleno.vibro.App;
import ru.zalleno.vibro.R;

public class BackupRestoreExecutor extends AsyncTask<BackupRestoreExecutor.Action, Void, BackupResult> {

	private static final Logger LOG = LoggerFactory.getLogger( BackupRestoreExecutor.class.getSimpleName() );

	public enum Action {
		RESTORE, BACKUP
	}

	private final App app;
	/**
	 * May be null; getCallback then substitutes defaultCallback.
	 */
	private BackupCallback callback;
	private BackupCallback defaultCallback = new BackupListenerAdapter( this );
	/**
	 * Directory holding vibro.db.txt; null means the external storage root, as resolved in
	 * getBackupFile.
	 */
	private String path;

	public BackupRestoreExecutor( final App context, final BackupCallback callback, final String path ) {
		this.app = context;
		this.callback = callback;
		this.path = path;
	}

	@Override
	protected BackupResult doInBackground( final Action... actions ) {

		// Only the first action is read; further arguments are ignored.
		final Action action = actions[ 0 ];

		try {
			switch ( action ) {
				case BACKUP:
					BackupResult backup = backup();
					backup.setAction( action );
					return backup;
				case RESTORE:
					final BackupResult restore = restore();
					restore.setAction( action );
					return restore;
			}
		} catch ( final Exception e ) {
			// Any exception from either path, such as a JSON parse or I/O error, becomes an error
			// result holding the localized unknown_error text plus the exception message, with the
			// action still set.
			final BackupResult result = new BackupResult();
			result.withError( app.getString( R.string.unknown_error ) + " " + e.getMessage() );
			result.setAction( action );
			return result;
		}

		return null;
	}

	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground, so onStarted comes before the success or
		// failure call.
		getCallback().onStarted();
	}

	@Override
	protected void onPostExecute( BackupResult result ) {
		// On success a backup passes the written file's absolute path, while a restore passes
		// nothing; on error the message goes to onFailed.
		if ( result.getStatus() == BackupResult.SUCCESS ) {
			switch ( result.getAction() ) {
				case BACKUP:
					getCallback().onBackupSucceeded( result.getMessage() );
					break;
				case RESTORE:
					getCallback().onRestoreSucceeded();
					break;
			}
		}
		if ( result.getStatus() == BackupResult.ERROR ) {
			getCallback().onFailed( result.getMessage() );
		}
	}

	private BackupCallback getCallback() {
		return callback != null ? callback : defaultCallback;
	}

	/**
	 * Copies each top-level field into ContentValues as text, which matches buildBackupJson, where
	 * every column is written as a JSON string.
	 */
	private ContentValues toContentValues( JsonNode data ) {
		final Iterator<Map.Entry<String, JsonNode>> fields = data.fields();
		final ContentValues cv = new ContentValues();
		while ( fields.hasNext() ) {
			final Map.Entry<String, JsonNode> next = fields.next();
			cv.put( next.getKey(), next.getValue().textValue() );
		}
		return cv;
	}

	private String readFile( File file ) throws IOException {
		final byte[] buffer = new byte[ ( int ) file.length() ];
		final FileInputStream fis = new FileInputStream( file );
		try {
			fis.read( buffer );
		} finally {
			fis.close();
		}
		return new String( buffer );
	}

	private boolean isExternalWritable() {
		String state = Environment.getExternalStorageState();

		// Only MEDIA_MOUNTED counts as writable; read-only media is accepted separately by
		// isExternalReadable.
		if ( Environment.MEDIA_MOUNTED.equals( state ) ) {
			return true;
		}

		return false;
	}

	/**
	 * Storage is checked first, then the whole JSON is built in memory before writeFile opens the
	 * target, so a failure while reading the store leaves an existing backup file untouched.
	 */
	private BackupResult backup() throws IOException {
		if ( !isExternalWritable() ) {
			final BackupResult result = new BackupResult();
			result.withError( app.getString( R.string.cant_write_to_sd ) );
			return result;
		}

		final File backupFile = getBackupFile();

		final String backupData = buildBackupJson();

		writeFile( backupFile, backupData );

		final BackupResult result = new BackupResult();

		result.withSuccess( backupFile.getAbsolutePath() );
		return result;
	}

	// fills columns that are missing in backups made with older database versions
	private void applyVersionMigration( int dbVersion, ContentValues defValues ) {
		// Example: a backup stamped 5 passes both tests and gains voice_call_volume,
		// notifications_volume and system_volume at -1; one stamped 6 gains only the last two; one
		// stamped 7 is unchanged.
		if ( dbVersion < 6 ) {
			defValues.put( "voice_call_volume", -1 );
		}
		if ( dbVersion < 7 ) {
			defValues.put( "notifications_volume", -1 );
			defValues.put( "system_volume", -1 );
		}
	}

	private static void closeGenerator( JsonGenerator generator ) throws IOException {
		// Flushing pushes buffered output into the ByteArrayOutputStream; buildBackupJson reads
		// that target only after this call.
		generator.flush();
		generator.close();
	}

	private static void writeValues( JsonGenerator generator, ContentValues value ) throws IOException {
		generator.writeStartObject();
		// Integer columns are written as strings too, so restore can read them back as text.
		for ( String key : value.keySet() ) {
			generator.writeStringField( key, value.getAsString( key ) );
		}
		generator.writeEndObject();
	}

	private void writeFile( File target, String data ) throws IOException {
		final FileOutputStream fos = new FileOutputStream( target );
		try {
			fos.write( data.getBytes() );
		} finally {
			fos.close();
		}
	}

	private void restoreFromJson( String data ) throws IOException {
		final ProjectStorage store = App.getInstance().getStore();

		// parse
		final ObjectMapper mapper = new ObjectMapper();
		final JsonNode root = mapper.readTree( data );

		// Only a file that parses replaces the stored projects.
		store.clearProjects();
		// findPath searches the whole tree for the first field with that name, while path below
		// looks only at the root's direct child; a missing version reads as 0, so every migration
		// step applies.
		final int dbVersion = root.findPath( "version" ).asInt();
		final ContentValues defValues = toContentValues( root.findPath( "default" ) );

		applyVersionMigration( dbVersion, defValues );

		store.saveDefaultMode( defValues );

		// A missing projects field yields a node with no elements, so no project is inserted.
		final JsonNode projects = root.path( "projects" );

		final Iterator<JsonNode> node = projects.elements();
		while ( node.hasNext() ) {
			final JsonNode n = node.next();
			final ContentValues value = ( toContentValues( n ) );

			applyVersionMigration( dbVersion, value );

			store.insertProject( value );
		}
	}

	/**
	 * The in-memory stream is owned by the generator and read back later through getOutputTarget.
	 */
	private static JsonGenerator createJsonGenerator() throws IOException {
		final JsonFactory factory = new JsonFactory();
		OutputStream oStream = new ByteArrayOutputStream();
		JsonGenerator generator = factory.createGenerator( oStream, JsonEncoding.UTF8 );
		return generator;
	}

	private File getBackupFile() {
		// Backup and restore use the same fixed file name, so with the same path both reach the
		// same file.
		if ( path == null )
			return new File( Environment.getExternalStorageDirectory(), "vibro.db.txt" );
		return new File( path, "vibro.db.txt" );
	}

	private boolean isExternalReadable() {
		// we can read files if they are in a directory that is on a read-only
		// external storage as well
		if ( isExternalWritable() ) {
			return true;
		}
		String state = Environment.getExternalStorageState();

		if ( Environment.MEDIA_MOUNTED_READ_ONLY.equals( state ) ) {
			return true;
		}

		return false;
	}

	private BackupResult restore() throws IOException {
		if ( !isExternalReadable() ) {
			final BackupResult result = new BackupResult();
			result.withError( app.getString( R.string.cant_read_from_sd ) );
			return result;
		}

		File file = getBackupFile();

		// A missing file is reported before anything in the store is changed.
		if ( !file.exists() ) {
			final BackupResult result = new BackupResult();
			result.withError( app.getString( R.string.database_file_on_sd_not_exist ) );
			return result;
		}

		final String json = readFile( file );

		restoreFromJson( json );

		final BackupResult result = new BackupResult();

		result.withSuccess( file.getAbsolutePath() );
		return result;
	}

	private String buildBackupJson() throws IOException {
		final ArrayList<ContentValues> projects = App.getInstance().getStore().getAllProjectValues();

		final ContentValues def = App.getInstance().getStore().getDefaultModeValues();

		// Backups written here are stamped 7, so applyVersionMigration leaves their rows unchanged
		// on restore.
		final int schemaVersion = 7;

		JsonGenerator g = createJsonGenerator();

		// Resulting shape:
		// {"version":7,"default":{column:string,...},"projects":[{column:string,...},...]}.
		g.writeStartObject();

		g.writeNumberField( "version", schemaVersion );

		g.writeObjectFieldStart( "default" );

		for ( String key : def.keySet() ) {
			g.writeStringField( key, def.getAsString( key ) );
		}

		g.writeEndObject();

		g.writeArrayFieldStart( "projects" );

		for ( int i = 0; i < projects.size(); i++ ) {
			writeValues( g, projects.get( i ) );
		}

		g.writeEndArray();

		g.writeEndObject();

		closeGenerator( g );

		return g.getOutputTarget().toString();
	}

	/**
	 * Both methods are invoked on the UI thread, from onPreExecute and onPostExecute; onFailed
	 * receives the error message.
	 */
	public interface BackupCallback {

		void onStarted();

		void onBackupSucceeded( String backupFile );

		void onRestoreSucceeded();

		void onFailed( String title );

	}
}
