/*
 * Shows a non-cancelable error dialog for a licence check failure. Its message joins the licence
 * error text, the description LicenseErrorCodes gives for the stored code, and a line asking the
 * user to contact the developer. The dialog targets the fragment with request code -1 under the
 * tag RetryDialog.
 */
package ru.zalleno.vibro.fragments;

import ru.zalleno.vibro.R;
import ru.zalleno.vibro.dialog.ErrorDialogFragment;

class RetryDialogRunnable implements Runnable {

  private final LicenceFragment fragment;
  private final int errorCode;

  RetryDialogRunnable( LicenceFragment fragment, int errorCode ) {
    this.fragment = fragment;
    this.errorCode = errorCode;
  }

  @Override
  public void run() {
    String errorMessage = fragment.getString( R.string.licence_checking_error ) + " " + new LicenceFragment.LicenseErrorCodes().get( errorCode );
    ErrorDialogFragment dialog = ErrorDialogFragment.newInstance( errorMessage + "\n" + fragment.getString( R.string.contact_to_developer ) );
    dialog.setCancelable( false );
    dialog.setTargetFragment( fragment, -1 );
    dialog.show( fragment.getFragmentManager(), "RetryDialog" );
  }

}
