/*
 * Forwards the positive button of the do-not-disturb access dialog to DndAccessDialog.notifyTarget
 * with result code 1; the negative button matches no case and reports nothing.
 */
package ru.zalleno.vibro.dialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class ConfirmListener implements MaterialDialog.SingleButtonCallback {
    final DndAccessDialog fragment;

    ConfirmListener(DndAccessDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        switch (which) {
            case POSITIVE: {
                fragment.notifyTarget(1);
                break;
            }
        }
    }
}
