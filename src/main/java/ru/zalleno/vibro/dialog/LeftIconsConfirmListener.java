/*
 * On OK in LeftIconsHelpDialog, stores false under "show_left_icons_dialog", so
 * RangeChangeListener stops opening the help dialog, and dismisses the dialog explicitly. Other
 * buttons are ignored here.
 */
package ru.zalleno.vibro.dialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import ru.zalleno.vibro.helpers.PreferencesHelper;

class LeftIconsConfirmListener implements MaterialDialog.SingleButtonCallback {
    final LeftIconsHelpDialog owner;

    LeftIconsConfirmListener(LeftIconsHelpDialog owner){
        this.owner = owner;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        switch (which) {
            case POSITIVE: {
                PreferencesHelper.putBoolean("show_left_icons_dialog", false);
                dialog.dismiss();

                break;
            }
        }
    }
}
