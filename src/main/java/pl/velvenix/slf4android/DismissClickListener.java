/*
 * Dialog button listener that closes the dialog, then hands control to an optional
 * DismissCallback.
 */
package pl.velvenix.slf4android;

import android.content.DialogInterface;

/**
 * Dismisses the dialog before notifying; a null callback only dismisses.
 */
final class DismissClickListener implements DialogInterface.OnClickListener {
    final DismissCallback callback;
    DismissClickListener(DismissCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissed first, so the callback runs after the dialog is already closed.
        dialog.dismiss();
        if (callback != null) {
            callback.onDismissed();
        }
    }
}
