/*
 * Enables or disables the help dialog's media volume bar to match its checkbox. The id check
 * ignores any other button this listener is attached to.
 */
package ru.zalleno.vibro.dialog;

import android.widget.CompoundButton;

import ru.zalleno.vibro.R;

class MediaVolumeCheckListener implements CompoundButton.OnCheckedChangeListener {
    final LeftIconsHelpDialog owner;

    MediaVolumeCheckListener(LeftIconsHelpDialog owner){
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.enableMediaVolumeCheckBox) {
            owner.mediaVolumeBar.setEnabled(isChecked);
        }
    }
}
