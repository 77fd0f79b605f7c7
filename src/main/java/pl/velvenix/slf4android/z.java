package pl.velvenix.slf4android;

import android.content.DialogInterface;

/**
 * Dismisses the dialog before notifying; a null callback only dismisses.
 */
final class z implements DialogInterface.OnClickListener {
    final f a;
    z(f callback) {
        this.a = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (a != null) {
            a.a();
        }
    }
}
