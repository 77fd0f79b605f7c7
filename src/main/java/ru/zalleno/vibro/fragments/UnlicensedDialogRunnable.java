/*
 * When run, shows a non-cancelable dialog with the unlicensed message, targeting the given
 * fragment with request code -2 under the tag UnlicensedDialog.
 */
package ru.zalleno.vibro.fragments;

import ru.zalleno.vibro.R;
import ru.zalleno.vibro.dialog.UnlicensedDialogFragment;

class UnlicensedDialogRunnable implements Runnable {

  private final LicenceFragment fragment;

  UnlicensedDialogRunnable( LicenceFragment fragment ) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    UnlicensedDialogFragment dialog = UnlicensedDialogFragment.newInstance( fragment.getString( R.string.unlicensed_dialog_body ) );
    dialog.setCancelable( false );
    dialog.setTargetFragment( fragment, -2 );
    dialog.show( fragment.getFragmentManager(), "UnlicensedDialog" );
  }

}
