/*
 * Turns the error dialog's Retry and Quit presses into result codes, which are sent through the
 * owning fragment.
 */
package ru.zalleno.vibro.dialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class ErrorDialogListener implements MaterialDialog.SingleButtonCallback {
    final ErrorDialogFragment owner;

    ErrorDialogListener(ErrorDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        // The dialog is built with autoDismiss off, so it has to be closed here before the result
        // goes out.
        dialog.dismiss();

        // Result code 0 for retry, 1 for quit
        switch (which) {
            case POSITIVE:
                owner.sendResult(0);
                break;

            case NEGATIVE:
                owner.sendResult(1);
                break;

            case NEUTRAL:
                break;
        }
    }
}
