/*
 * Runs database backup and restore from the backup screen and reports progress through
 * ProgressCallback. Taps start an operation with no path. Long taps open a file chooser whose
 * result comes back through onActivityResult with request code 0 for backup or 1 for restore. Each
 * operation gets a fresh BackupRestoreExecutor, and a successful restore restarts the whole app
 * from StartActivity.
 */
package ru.zalleno.vibro.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import ru.zalleno.vibro.App;
import ru.zalleno.vibro.R;
import ru.zalleno.vibro.activities.StartActivity;
import ru.zalleno.vibro.dialog.MessageDialog;
import ru.zalleno.vibro.helpers.DialogUtils;
import ru.zalleno.vibro.helpers.PermissionsHelper;
import ru.zalleno.vibro.logging.Logger;
import ru.zalleno.vibro.service.AlarmDispatcher;
import ru.zalleno.vibro.service.AlarmsManager;
import ru.zalleno.vibro.database.BackupRestoreExecutor;

public class BackupFragment extends BaseFragment {
  private View.OnLongClickListener longClickListener = new BackupLongClickListener( this );
  private View.OnClickListener clickListener = new BackupClickListener( this );

  /**
   * Starts StartActivity as a new task above a cleared back stack, finishes the calling activity
   * if it is one, then ends the process with status 0 so the app begins again in a fresh process.
   */
  public static void restartApp( Context context ) {
    Intent mStartActivity = new Intent( context, StartActivity.class );
    mStartActivity.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
    // NEW_TASK is required when the context is not an activity, such as the application context.
    mStartActivity.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
    context.startActivity( mStartActivity );
    if( context instanceof AppCompatActivity ) {
      AppCompatActivity activity = (AppCompatActivity)context;
      activity.finish();
    }
    Runtime.getRuntime().exit( 0 );
  }

  final void backup( BackupRestoreExecutor.BackupCallback callback, String path ) {
    new BackupRestoreExecutor( getApp(), callback, path ).execute( BackupRestoreExecutor.Action.BACKUP );
  }

  final void restore( BackupRestoreExecutor.BackupCallback callback, String path ) {
    new BackupRestoreExecutor( getApp(), callback, path ).execute( BackupRestoreExecutor.Action.RESTORE );
  }

  @Override
  public void onActivityResult( int requestCode, int resultCode, Intent data ) {
    // The chooser returns the selected location in the "path" extra, which is also written to the
    // error log.
    String path = data.getStringExtra( "path" );
    Logger.logError( path );
    switch( requestCode ) {
    // Request codes 0 and 1 are the ones BackupLongClickListener sets on the chooser; only result
    // code 0 starts the operation.
    case 0:  // createBackupButton
      if( resultCode == 0 ) {
        backup( new ProgressCallback( getActivity() ), path );
      }
      break;
    case 1:
      if( resultCode == 0 ) {
        restore( new ProgressCallback( getActivity() ), path );
      } else {
        return;
      }
    }
  }

  @Override
  public void onCreate( Bundle savedInstanceState ) {
    super.onCreate( savedInstanceState );
    setRetainInstance( true );
    // Permission is requested as soon as the screen is created; the click listeners check it again
    // before each action.
    PermissionsHelper.requestStoragePermission( getActivity() );
  }

  @Override
  public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
    super.onCreateView( inflater, container, savedInstanceState );

    setActivityTitle( getString( R.string.backup_and_restore_title ) );
    View rootView = inflater.inflate( R.layout.settings_backup_fragment, container, false );

    ( rootView.findViewById( R.id.backupHelpButton ) ).setOnClickListener( clickListener );

    ( rootView.findViewById( R.id.createBackupButton ) ).setOnClickListener( clickListener );
    ( rootView.findViewById( R.id.createBackupButton ) ).setOnLongClickListener( longClickListener );

    ( rootView.findViewById( R.id.restoreFromSDButton ) ).setOnClickListener( clickListener );
    ( rootView.findViewById( R.id.restoreFromSDButton ) ).setOnLongClickListener( longClickListener );

    setHasOptionsMenu( true );
    return rootView;
  }

  @Override
  public boolean onOptionsItemSelected( MenuItem item ) {
    switch( item.getItemId() ) {
    case android.R.id.home:
      getActivity().onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected( item );
  }

  class ProgressCallback implements BackupRestoreExecutor.BackupCallback {
    protected Context context;
    private MessageDialog progressDialog;

    public ProgressCallback( Activity activity ) {
      context = activity;
    }

    @Override
    public void onStarted() {
      // Alarms are reset before the database work begins; restore success and any failure later
      // send a revalidate.
      AlarmsManager.getInstance().resetAlarms();
      showProgress();
    }

    @Override
    public void onBackupSucceeded( String filePath ) {
      dismissProgress();
      // Shows where the backup file was written, on its own line below the saved message.
      DialogUtils.buildAlert( context, context.getString( R.string.done ), context.getString( R.string.database_saved_to )
          + " \n" + filePath );
    }

    @Override
    public void onRestoreSucceeded() {
      dismissProgress();
      AlarmDispatcher.sendRevalidate( getApp() );
      // The revalidate is sent before restartApp, which ends the process.
      restartApp( context );
    }

    @Override
    public void onFailed( String message ) {
      AlarmDispatcher.sendRevalidate( App.getInstance() );
      dismissProgress();
      DialogUtils.buildAlert( context, context.getString( R.string.error ), message );
    }

    void dismissProgress() {
      // Null until showProgress has run.
      if( progressDialog != null ) {
        progressDialog.dismiss();
      }
    }

    void showProgress() {
      progressDialog = MessageDialog.newInstance( context.getString( R.string.please_wait ) );
      // The context has to be an Activity, which the constructor guarantees, to reach its fragment
      // manager; the dialog is tagged with its class's simple name.
      progressDialog.show( ( (Activity)context ).getFragmentManager(), MessageDialog.class.getSimpleName() );
    }
  }

}
