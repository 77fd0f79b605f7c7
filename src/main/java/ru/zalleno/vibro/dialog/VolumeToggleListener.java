/*
 * Handles the six "enable volume" checkboxes of DndSettingsDialog. Each checkbox enables or
 * disables the matching range bar on the owner, and the ring volume box first requests phone state
 * permission. When tooltips are on, a top toast names the volume and adds the don't-change text
 * when the box was unchecked.
 */
package ru.zalleno.vibro.dialog;

import android.widget.CompoundButton;

import java.util.Locale;

import ru.zalleno.vibro.R;
import ru.zalleno.vibro.helpers.PermissionsHelper;
import ru.zalleno.vibro.helpers.PreferencesHelper;
import ru.zalleno.vibro.helpers.ToastHelper;

class VolumeToggleListener implements CompoundButton.OnCheckedChangeListener {
    final DndSettingsDialog owner;

    VolumeToggleListener(DndSettingsDialog owner){
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Starts empty, so an unlisted checkbox gives a toast of only the don't-change text when
        // unchecked, or empty text when checked.
        String volume = "";

        switch (buttonView.getId()) {

            case R.id.enableAlarmVolumeCheckBox:
                volume = owner.getString(R.string.alarm_volume);
                owner.alarmVolumeBar.setEnabled(isChecked);

                break;
            case R.id.enableMediaVolumeCheckBox:
                volume = owner.getString(R.string.media_volume);
                owner.mediaVolumeBar.setEnabled(isChecked);

                break;
            case R.id.enableNotificationVolumeCheckBox:
                volume = owner.getString(R.string.notifications_volume);
                owner.notificationVolumeBar.setEnabled(isChecked);

                break;
            case R.id.enableRingVolumeCheckBox:
                // Requested on every toggle of this box, checked or unchecked, before the bar is
                // updated, with request code 0.
                PermissionsHelper.requestPhoneStatePermission(owner.getActivity(), 0);

                volume = owner.getString(R.string.ring_volume);
                owner.ringVolumeBar.setEnabled(isChecked);

                break;
            case R.id.enableSystemVolumeCheckBox:
                volume = owner.getString(R.string.system_volume);
                owner.systemVolumeBar.setEnabled(isChecked);

                break;
            case R.id.enableVoiceCallVolumeCheckBox:
                volume = owner.getString(R.string.voice_call_volume);
                owner.voiceCallVolumeBar.setEnabled(isChecked);

                break;
        }

        if (PreferencesHelper.isShowTooltips()) {
            if (isChecked) {
                // Formatting with a single "%s" leaves the name unchanged, so a checked box shows
                // only the volume name.
                volume = String.format(Locale.getDefault(), "%s", volume);
            }
            else {
                // Example: unchecking the alarm box shows the alarm volume string, a space and
                // then the don't-change text.
                volume = String.format(Locale.getDefault(), "%s %s", volume, owner.getString(R.string.dont_change));
            }
            ToastHelper.showTop(owner.getActivity(), volume);
        }
    }
}
