package ru.zalleno.vibro.dialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class ModeDialogCallback implements MaterialDialog.SingleButtonCallback {
    final DndSettingsDialog owner;

    ModeDialogCallback(DndSettingsDialog owner){
        this.owner = owner;
    }

    /**
     * Positive goes to customizeDialog and neutral to configureDialog; any other button does
     * nothing here.
     */
    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        switch (which) {
            case POSITIVE: {
                owner.customizeDialog(dialog);
                break;
            }
            case NEUTRAL: {
                owner.configureDialog(dialog);
                break;
            }
        }
    }
}
