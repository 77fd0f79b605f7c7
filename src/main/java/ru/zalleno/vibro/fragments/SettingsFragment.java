/*
 * Settings screen for separate volumes, tooltips and volume increase speed, plus a button that
 * opens the backup screen. The constructor builds three listener objects that hold a reference to
 * this fragment. Each time the view is created, the two switches and the speed bar get their
 * stored values first, and only then are the listeners attached. Setting the initial state
 * therefore does not write preferences or run the separate-volume checks.
 */
package ru.zalleno.vibro.fragments;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.appyvet.rangebar.RangeBar;

import ru.zalleno.vibro.R;
import ru.zalleno.vibro.helpers.PreferencesHelper;

public class SettingsFragment extends BaseFragment {

    private CompoundButton.OnCheckedChangeListener switchChangeListener;
    private View.OnClickListener backupClickListener;
    private RangeBar.OnRangeBarChangeListener speedChangeListener;

    public SettingsFragment() {
        super();
        backupClickListener = new BackupButtonListener(this);
        speedChangeListener = new SpeedChangeListener(this);
        switchChangeListener = new SwitchChangeListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps the listeners created in the constructor across
        // configuration changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setActivityTitle(getString(R.string.settings));
        View view = inflater.inflate(R.layout.settings_fragment, container, false);

        SwitchCompat separateVolume = view.findViewById(R.id.enableSeparateVolumes);
        // The stored value is set before attaching the listener so showing the screen does not
        // trigger the volume probe or its toast.
        separateVolume.setChecked(PreferencesHelper.isSeparateVolumes());
        separateVolume.setOnCheckedChangeListener(switchChangeListener);

        SwitchCompat showTips = view.findViewById(R.id.showTooltips);
        showTips.setChecked(PreferencesHelper.isShowTooltips());
        showTips.setOnCheckedChangeListener(switchChangeListener);

        RangeBar speedRangeBar = view.findViewById(R.id.increaseSpeedRangeBar);
        speedRangeBar.setEnabled(true);
        // The pin is placed by the stored speed value, not by index; the listener is attached
        // afterwards so this placement is not saved back.
        speedRangeBar.setSeekPinByValue(PreferencesHelper.getVolumeIncreaseSpeed());
        speedRangeBar.setOnRangeBarChangeListener(speedChangeListener);

        view.findViewById(R.id.createBackupButton).setOnClickListener(backupClickListener);
        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button acts like the system back button; other items fall through to
        // the base class.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
