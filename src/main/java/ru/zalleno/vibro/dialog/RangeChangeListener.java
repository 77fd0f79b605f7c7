/*
 * Opens LeftIconsHelpDialog the first time any range bar in DndSettingsDialog moves, unless the
 * "show_left_icons_dialog" preference has been set to false. The owner's changed flag is set on
 * that first move, so the check runs once per DndSettingsDialog instance and later moves do
 * nothing here.
 */
package ru.zalleno.vibro.dialog;

import com.appyvet.rangebar.RangeBar;

import ru.zalleno.vibro.helpers.PreferencesHelper;

class RangeChangeListener implements RangeBar.OnRangeBarChangeListener {
    final DndSettingsDialog owner;

    RangeChangeListener(DndSettingsDialog owner){
        this.owner = owner;
    }

    @Override
    public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
        if (!owner.changed) {
            owner.changed = true;

            boolean showLeftIconsDialog = PreferencesHelper.getBoolean("show_left_icons_dialog", true);
            if (showLeftIconsDialog) {
                LeftIconsHelpDialog dialog = new LeftIconsHelpDialog();
                dialog.show(owner.getFragmentManager(), "LeftIconsHelpDialog");
            }
        }
    }
}
