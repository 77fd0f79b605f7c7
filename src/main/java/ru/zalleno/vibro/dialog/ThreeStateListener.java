/*
 * Records the WiFi and Bluetooth three-state buttons of DndSettingsDialog into its wifiState and
 * bluetoothState fields, converted by stateToInt. When tooltips are enabled, it shows a top toast
 * naming the radio and the chosen action. ON, OFF and UNKNOWN map to the enable, disable and
 * don't-change texts.
 */
package ru.zalleno.vibro.dialog;

import java.util.Locale;

import ru.zalleno.vibro.R;
import ru.zalleno.vibro.custom.ThreeStateButton;
import ru.zalleno.vibro.helpers.PreferencesHelper;
import ru.zalleno.vibro.helpers.ToastHelper;

class ThreeStateListener implements ThreeStateButton.OnStateChangeListener {
    final DndSettingsDialog owner;

    ThreeStateListener(DndSettingsDialog owner){
        this.owner = owner;
    }

    @Override
    public void onStateChanged(ThreeStateButton buttonView, ThreeStateButton.State state) {
        String wifiBluetooth = null;

        switch (buttonView.getId()) {

            case R.id.wifiButton: {
                wifiBluetooth = "WiFi";
                owner.wifiState = owner.stateToInt(state);

                break;
            }
            case R.id.bluetoothButton: {
                wifiBluetooth = "Bluetooth";
                owner.bluetoothState = owner.stateToInt(state);

                break;
            }
        }

        String currentState = null;

        switch (state) {

            case ON: {
                // Example: switching WiFi on shows "WiFi" followed by a space and the enable_
                // string.
                currentState = String.format(Locale.getDefault(), "%s %s", wifiBluetooth, owner.getString(R.string.enable_));

                break;
            }
            case OFF: {
                currentState = String.format(Locale.getDefault(), "%s %s", wifiBluetooth, owner.getString(R.string.disable));

                break;
            }
            case UNKNOWN: {
                currentState = String.format(Locale.getDefault(), "%s %s", wifiBluetooth, owner.getString(R.string.dont_change));

                break;
            }
            // Any state beyond the three listed is treated like UNKNOWN.
            default: {
                currentState = String.format(Locale.getDefault(), "%s %s", wifiBluetooth, owner.getString(R.string.dont_change));

                break;
            }
        }

        // The state field is already updated by this point, so turning tooltips off only hides the
        // toast.
        if (PreferencesHelper.isShowTooltips()) {
            ToastHelper.showTop(owner.getActivity(), currentState);
        }
    }
}
