/*
 * Opens a file chooser on long taps of the backup or restore button, targeting BackupFragment with
 * request code 0 for backup and 1 for restore so its onActivityResult knows which operation to
 * run.
 */
package ru.zalleno.vibro.fragments;

import android.view.View;

import ru.zalleno.vibro.R;
import ru.zalleno.vibro.dialog.FileChooserDialog;
import ru.zalleno.vibro.helpers.PermissionsHelper;

class BackupLongClickListener implements View.OnLongClickListener {

  private final BackupFragment fragment;

  BackupLongClickListener( BackupFragment fragment ) {
    this.fragment = fragment;
  }

  @Override
  public boolean onLongClick( View view ) {
    if( !PermissionsHelper.hasStoragePermission( fragment.getActivity() ) ) {
      PermissionsHelper.requestStoragePermission( fragment.getActivity() );
      // The long tap is consumed even when permission is only requested.
      return true;
    } else {
      FileChooserDialog chooserDialog = FileChooserDialog.newInstance();
      switch( view.getId() ) {
      case R.id.createBackupButton:
        chooserDialog.setTargetFragment( fragment, 0 );
        break;
      case R.id.restoreFromSDButton:
        chooserDialog.setTargetFragment( fragment, 1 );
        break;
      default:
        // Any other view leaves the long tap unconsumed and shows no chooser.
        return false;
      }
      chooserDialog.show( fragment.getFragmentManager(), "FolderSelectorDialog" );
    }
    return true;
  }

}
