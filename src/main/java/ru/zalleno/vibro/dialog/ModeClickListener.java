/*
 * Handles taps on the three mode buttons and the enabled checkbox of DndSettingsDialog. A mode
 * button's tag string is parsed by AppInfo.parseMode and passed to setMode. Then, if tooltips are
 * enabled, a toast at the top names the chosen mode or says whether the checkbox is now enabled.
 */
package ru.zalleno.vibro.dialog;

import android.os.Build;
import android.view.View;

import ru.zalleno.vibro.R;
import ru.zalleno.vibro.helpers.AppInfo;
import ru.zalleno.vibro.helpers.PreferencesHelper;
import ru.zalleno.vibro.helpers.ToastHelper;

class ModeClickListener implements View.OnClickListener {
    final DndSettingsDialog owner;

    ModeClickListener(DndSettingsDialog owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ringButton ||
            view.getId() == R.id.silentButton ||
            view.getId() == R.id.vibroButton) {

            // The mode comes from the view's tag, so each mode button needs a tag that parseMode
            // accepts; a null tag throws here.
            owner.setMode(AppInfo.parseMode(view.getTag().toString()));

            // Below Android 9 the silent button also runs showPopupMenu after the mode is
            // set.
            if (view.getId() == R.id.silentButton && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                owner.showPopupMenu(view);
            }
        }

        // Stays null for any other view, which suppresses the toast.
        String currentMode = null;

        switch (view.getId()) {

            case R.id.vibroButton: {
                currentMode = owner.getString(R.string.vibro_mode);

                break;
            }
            case R.id.ringButton: {
                currentMode = owner.getString(R.string.ring_mode);

                break;
            }
            case R.id.silentButton: {
                currentMode = owner.getString(R.string.dnd_mode);

                break;
            }
            case R.id.enabledCheckBox: {
                // Reads the checkbox after the click has toggled it, so the toast reports its new
                // state.
                currentMode = owner.enabledCheckBox.isChecked() ?
                        owner.getString(R.string.enabled) : owner.getString(R.string.disabled);

                break;
            }
        }

        if (PreferencesHelper.isShowTooltips() && currentMode != null) {
            ToastHelper.showTop(owner.getActivity(), currentMode);
        }
    }
}
