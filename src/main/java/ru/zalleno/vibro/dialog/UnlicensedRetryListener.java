/*
 * Button handler for the unlicensed MaterialDialog. It turns each button into a result code and
 * passes it to UnlicensedDialogFragment.notifyTarget.
 */
package ru.zalleno.vibro.dialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class UnlicensedRetryListener implements MaterialDialog.SingleButtonCallback {
    final UnlicensedDialogFragment owner;

    UnlicensedRetryListener(UnlicensedDialogFragment owner) {
        this.owner = owner;
    }

    /**
     * Result code 0 for retry, 1 for quit, 2 for download. Retry and quit close the dialog;
     * download leaves it open, since the app stays unlicensed.
     */
    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        switch (which) {
            case POSITIVE:
                // The dismiss comes first, so the dialog is already closed when the target reacts
                // to the result.
                dialog.dismiss();
                owner.notifyTarget(0);
                break;

            case NEGATIVE:
                dialog.dismiss();
                owner.notifyTarget(1);
                break;

            case NEUTRAL:
                owner.notifyTarget(2);
                break;
        }
    }
}
