/*
 * Saves the range bar's end pin label as the volume increase speed; the label is parsed as an
 * integer, so a non-numeric label throws NumberFormatException.
 */
package ru.zalleno.vibro.fragments;

import com.appyvet.rangebar.RangeBar;

import ru.zalleno.vibro.helpers.PreferencesHelper;

class SpeedChangeListener implements RangeBar.OnRangeBarChangeListener {

    final SettingsFragment fragment;

    SpeedChangeListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRangeChangeListener(RangeBar rangeBar, int sIdx, int eIdx, String sListItem, String eListItem) {
        PreferencesHelper.setVolumeIncreaseSpeed(Integer.parseInt(eListItem));
    }
}
