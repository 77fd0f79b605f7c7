/*
 * Mutable result handed from doInBackground to onPostExecute. withError and withSuccess set status
 * and message and return this for chaining, while setAction records which operation produced it. A
 * fresh instance has status 0, which equals ERROR.
 */
package ru.zalleno.vibro.database;

public class BackupResult {

	static final int ERROR = 0;
	static final int SUCCESS = 1;

	private int status;
	private String message;
	private ru.zalleno.vibro.database.BackupRestoreExecutor.Action action;

	public BackupResult() {

	}

	ru.zalleno.vibro.database.BackupRestoreExecutor.Action getAction() {
		return action;
	}

	BackupResult withError( String message ) {
		this.status = ERROR;
		this.message = message;
		return this;
	}

	BackupResult setAction( ru.zalleno.vibro.database.BackupRestoreExecutor.Action action ) {
		this.action = action;
		return this;
	}

	String getMessage() {
		return message;
	}

	BackupResult withSuccess( String message ) {
		this.status = SUCCESS;
		this.message = message;
		return this;
	}

	int getStatus() {
		return status;
	}
}
