/*
 * Dialog that edits the app's default mode using the sound, volume, Wi-Fi and Bluetooth controls
 * inherited from DndSettingsDialog. newInstance stores the current SettingsValues as the "values"
 * parcelable argument. Both the Activate and Save buttons write a single row to default_mode and
 * then call onActivityResult on the target fragment. Activate reports result code 1 with a
 * testProjectId extra of 0, while Save reports RESULT_OK with no data. A target fragment must
 * therefore be set before the dialog is shown.
 */
package ru.zalleno.vibro.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;
import ru.zalleno.vibro.R;
import ru.zalleno.vibro.custom.SettingsValues;
import ru.zalleno.vibro.helpers.ToastHelper;

public class DefaultModeFragment extends DndSettingsDialog {

    public static DefaultModeFragment newInstance(SettingsValues defaultMode) {
        DefaultModeFragment fragment = new DefaultModeFragment();
        Bundle args = new Bundle();
        args.putParcelable("values", defaultMode);
        fragment.setArguments(args);
        return fragment;
    }

    private void saveDefaultMode() {
        boolean enabled = enabledCheckBox.isChecked();
        int checked = enabled ? 1 : 0;
        // The ring volume is stored as a "left-right" index range such as "2-5", or "-1" when its
        // bar is disabled.
        String volume = ringVolumeBar.isEnabled() ?
                ringVolumeBar.getLeftIndex() + "-" + ringVolumeBar.getRightIndex() :
                String.valueOf(-1);
        // The other volume bars store only their right index, with -1 meaning the bar is disabled
        // and that stream is not set.
        int mVol = mediaVolumeBar.isEnabled() ? mediaVolumeBar.getRightIndex() : -1;
        int aVol = alarmVolumeBar.isEnabled() ? alarmVolumeBar.getRightIndex() : -1;
        int nVol = notificationVolumeBar.isEnabled() ? notificationVolumeBar.getRightIndex() : -1;
        int sVol = systemVolumeBar.isEnabled() ? systemVolumeBar.getRightIndex() : -1;
        int vVol = voiceCallVolumeBar.isEnabled() ? voiceCallVolumeBar.getRightIndex() : -1;
        ContentValues values = new ContentValues();
        values.put("ring_mode", mode);
        values.put("dnd_mode", interruptionFilter);
        values.put("volume", volume);
        values.put("media_volume", mVol);
        values.put("alarm_volume", aVol);
        values.put("notifications_volume", nVol);
        values.put("system_volume", sVol);
        values.put("voice_call_volume", vVol);
        values.put("wifi", getButtonValue(wifiButton));
        values.put("bluetooth", getButtonValue(bluetoothButton));
        values.put("enable", checked);
        // saveDefaultMode in ProjectStorage updates every default_mode row, or inserts one when
        // the table is empty.
        getApp().getStore().saveDefaultMode(values);
    }

    @Override
    protected void onActivateClicked(MaterialDialog dialog) {
        dialog.dismiss();
        saveDefaultMode();
        String text = getString(R.string.project_default_started);
        ToastHelper.showShort(getActivity(), text);
        // Result code 1 with testProjectId 0 marks the default mode being started, where
        // ProjectEditFragment passes a real project id.
        getTargetFragment().onActivityResult(getTargetRequestCode(), 1,
                new Intent().putExtra("testProjectId", 0));
    }

    @Override
    protected void onSaveClicked(MaterialDialog dialog) {
        dialog.dismiss();
        saveDefaultMode();
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        return dialog;
    }

}
