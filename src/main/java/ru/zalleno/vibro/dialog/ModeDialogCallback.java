/*
 * Connects the button row of DndSettingsDialog to that dialog's own handlers, passing along the
 * MaterialDialog that was clicked so each handler can work on it. The listener keeps no state
 * beyond its owner.
 */
package ru.zalleno.vibro.dialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class ModeDialogCallback implements MaterialDialog.SingleButtonCallback {
    final DndSettingsDialog owner;

    ModeDialogCallback(DndSettingsDialog owner){
        this.owner = owner;
    }

    /**
     * Positive goes to onSaveClicked and neutral to onActivateClicked; any other button does
     * nothing here.
     */
    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        switch (which) {
            case POSITIVE: {
                owner.onSaveClicked(dialog);
                break;
            }
            case NEUTRAL: {
                owner.onActivateClicked(dialog);
                break;
            }
        }
    }
}
