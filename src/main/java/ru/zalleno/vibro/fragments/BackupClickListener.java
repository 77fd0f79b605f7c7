/*
 * Handles taps on the backup screen's help, backup and restore buttons. Without storage permission
 * a tap only requests it, so the user must tap again after granting it.
 */
package ru.zalleno.vibro.fragments;

import android.view.View;

import ru.zalleno.vibro.R;
import ru.zalleno.vibro.helpers.DialogUtils;
import ru.zalleno.vibro.helpers.PermissionsHelper;

class BackupClickListener implements View.OnClickListener {

  private final BackupFragment fragment;

  BackupClickListener( BackupFragment fragment ) {
    this.fragment = fragment;
  }

  @Override
  public void onClick( View view ) {
    if( !PermissionsHelper.hasStoragePermission( fragment.getActivity() ) ) {
      PermissionsHelper.requestStoragePermission( fragment.getActivity() );
    } else {
      int viewId = view.getId();
      switch( viewId ) {
      case R.id.backupHelpButton:
        DialogUtils.buildAlert( fragment.getActivity(), null, R.layout.backup_help_dialog );
        break;
      case R.id.createBackupButton:
        // ProgressCallback is an inner class of BackupFragment, so it is created through the
        // fragment instance; a plain tap passes a null path, while a long tap gets its path from
        // the file chooser instead.
        fragment.backup( fragment.new ProgressCallback( fragment.getActivity() ), null );
        break;
      case R.id.restoreFromSDButton:
        fragment.restore( fragment.new ProgressCallback( fragment.getActivity() ), null );
        break;
      }
    }
  }

}
