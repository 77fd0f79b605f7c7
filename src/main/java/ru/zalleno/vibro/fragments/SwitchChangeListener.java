package ru.zalleno.vibro.fragments;

import android.widget.CompoundButton;

import ru.zalleno.vibro.R;
import ru.zalleno.vibro.helpers.PreferencesHelper;
import ru.zalleno.vibro.helpers.ToastHelper;
import ru.zalleno.vibro.service.AudioUtils;

/**
 * One listener serves both settings switches, told apart by view id.
 */
class SwitchChangeListener implements CompoundButton.OnCheckedChangeListener {

    final SettingsFragment fragment;

    SwitchChangeListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.enableSeparateVolumes:
                // Separate volumes stay off in silent mode or when the volume-control probe fails.
                // In both cases the preference is forced false and the switch unchecked. The
                // listener is detached while unchecking, so the checks and the toast run once.
                if (AudioUtils.isSilent()) {
                    ToastHelper.showShort(fragment.getActivity(), R.string.off_ndn);
                    PreferencesHelper.setSeparateVolumes(false);
                    buttonView.setOnCheckedChangeListener(null);
                    buttonView.setChecked(false);
                    buttonView.setOnCheckedChangeListener(this);
                } else {
                    if (AudioUtils.probeVolumeControl()) {
                        PreferencesHelper.setSeparateVolumes(isChecked);
                    } else {
                        ToastHelper.showShort(fragment.getActivity(), fragment.getString(R.string.separate_volume_doesnt_support));
                        PreferencesHelper.setSeparateVolumes(false);
                        buttonView.setOnCheckedChangeListener(null);
                        buttonView.setChecked(false);
                        buttonView.setOnCheckedChangeListener(this);
                    }
                }
                break;
            case R.id.showTooltips:
                PreferencesHelper.setShowTooltips(isChecked);
                break;
        }
    }
}
