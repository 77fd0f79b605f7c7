/*
 * Callback whose four methods do nothing; BackupRestoreExecutor falls back to it when given a null
 * callback, so its lifecycle calls need no null checks.
 */
package ru.zalleno.vibro.database;

class BackupListenerAdapter implements BackupRestoreExecutor.BackupCallback {
                final BackupRestoreExecutor outer;
                BackupListenerAdapter(BackupRestoreExecutor b){
                    outer=b;
                }
			
				@Override
				public void onStarted() {	}
				

				@Override
				public void onBackupSucceeded(String message) {	}

				@Override
				public void onRestoreSucceeded() {		}

				@Override
				public void onFailed(String message) {		}
			}
