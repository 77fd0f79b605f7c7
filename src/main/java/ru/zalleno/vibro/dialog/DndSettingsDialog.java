/*
 * Abstract base for a profile settings dialog. It builds a MaterialDialog with OK and Activate
 * buttons, binds the ringer-mode toggles, Wi-Fi and Bluetooth three-state buttons, an enabled box
 * and six volume bars, and fills them from a ProfileSettings passed in the fragment arguments.
 * onCreate must run before onCreateDialog, because it reads the profile and the Wi-Fi and
 * Bluetooth states that bindViews applies at its end. Widget events go to separate listener
 * classes that each hold this dialog. Subclasses implement onActivateClicked and onSaveClicked.
 */
package ru.zalleno.vibro.dialog;

import android.app.Dialog;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ToggleButton;

import com.afollestad.materialdialogs.MaterialDialog;
import com.appyvet.rangebar.RangeBar;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import android.support.v4.content.res.ResourcesCompat;
import ru.zalleno.vibro.R;
import ru.zalleno.vibro.custom.ThreeStateButton;
import ru.zalleno.vibro.logging.Logger;
import ru.zalleno.vibro.contracts.ProfileSettings;
import ru.zalleno.vibro.service.AudioUtils;
import ru.zalleno.vibro.helpers.PermissionsHelper;
import ru.zalleno.vibro.helpers.PreferencesHelper;

public abstract class DndSettingsDialog extends BaseDialogFragment {
    private ToggleButton vibroToggle, ringToggle, silentToggle;
    protected ThreeStateButton wifiButton, bluetoothButton;
    protected CheckBox enabledCheckBox;
    private CheckBox mediaVolumeCheckBox, alarmVolumeCheckBox, ringVolumeCheckBox, notificationVolumeCheckBox, systemVolumeCheckBox, voiceCallVolumeCheckBox;
    protected RangeBar ringVolumeBar, mediaVolumeBar, alarmVolumeBar, notificationVolumeBar, systemVolumeBar, voiceCallVolumeBar;
    protected ImageView iconImageView;
    protected ProfileSettings values;
    /**
     * Ringer mode, shown on the three toggles by setMode; bindViews replaces this default with the
     * profile's ring mode when values is set.
     */
    protected int mode = 1;
    protected int interruptionFilter = 1;
    /**
     * Wi-Fi and Bluetooth states use 0 for off, 1 for on and -1 for unknown, matching stateToInt
     * and setButtonState; onCreate loads them from the profile.
     */
    protected int wifiState = -1;
    protected int bluetoothState = -1;
    boolean changed;

    protected abstract void onActivateClicked(MaterialDialog dialog);

    protected abstract void onSaveClicked(MaterialDialog dialog);

    private RangeBar.OnRangeBarChangeListener rangeListener = new RangeChangeListener(this);

    private CompoundButton.OnCheckedChangeListener checkedListener = new VolumeToggleListener(this);

    private View.OnClickListener clickListener = new ModeClickListener(this);

    private ThreeStateButton.OnStateChangeListener stateListener = new ThreeStateListener(this);

    private MaterialDialog.SingleButtonCallback dialogListener = new ModeDialogCallback(this);

    /**
     * Maps a button state to 0, 1 or -1, and setButtonState does the reverse, so a value
     * round-trips through both.
     */
    int stateToInt(ThreeStateButton.State state) {
        switch (state) {
            case OFF:
                return 0;

            case ON:
                return 1;

            case UNKNOWN:
                return -1;

            default:
                return -1;
        }
    }

    protected int getButtonValue(ThreeStateButton button) {
        return stateToInt(button.getState());
    }

    /**
     * Does nothing below Android M or without notification policy access; menu item clicks go to a
     * DndMenuListener bound to this dialog.
     */
    void showPopupMenu(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PermissionsHelper.isNotificationPolicyGranted(getActivity())) {
            PopupMenu popupMenu = new PopupMenu(getActivity(), view);
            MenuInflater inflater = popupMenu.getMenuInflater();
            Menu menu = popupMenu.getMenu();
            inflater.inflate(R.menu.menu_dnd_popup, menu);
            popupMenu.setOnMenuItemClickListener(new DndMenuListener(this));

            // Force the popup to show the menu item icons
            try {
                Field popupField = PopupMenu.class.getDeclaredField("mPopup");
                popupField.setAccessible(true);
                Object menuPopupHelper = popupField.get(popupMenu);
                Method setForceIcons = menuPopupHelper.getClass().getDeclaredMethod(
                        "setForceShowIcon", boolean.class);
                setForceIcons.invoke(menuPopupHelper, true);
            } catch (Exception e) {
                //ignore exception
            }

            // Reached whether or not the icon reflection worked; if the hidden field or method is
            // absent, the exception is dropped and the menu opens without icons.
            popupMenu.show();
        }
    }

    /**
     * Clears all three toggles before checking one, so at most one stays checked, and a mode
     * outside the three ringer constants leaves all unchecked. The toggles are null until
     * bindViews has run.
     */
    public void setMode(int mode) {
        this.mode = mode;
        silentToggle.setChecked(false);
        ringToggle.setChecked(false);
        vibroToggle.setChecked(false);
        switch (mode) {
            case AudioManager.RINGER_MODE_SILENT:
                silentToggle.setChecked(true);
                break;

            case AudioManager.RINGER_MODE_VIBRATE:
                vibroToggle.setChecked(true);
                break;

            case AudioManager.RINGER_MODE_NORMAL:
                ringToggle.setChecked(true);
                break;
        }
    }

    /**
     * From Android P on, the only-alarms icon is always used. Earlier, 2 picks the priority icon,
     * 0 the full-silent icon, and any other value keeps only-alarms; for example, filter 2 on
     * Android O shows the priority icon.
     */
    protected void setInterruptionFilter(int interruptionFilter) {
        this.interruptionFilter = interruptionFilter;
        int resId = R.drawable.ic_dnd_only_alarms_png;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            switch (interruptionFilter) {
                case 2:
                    resId = R.drawable.ic_dnd_priority_vector;
                    break;

                case 0:
                    resId = R.drawable.ic_dnd_full_silent_vector;
                    break;
            }
        }

        iconImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), resId, null));
    }

    /**
     * Values other than 0, 1 and -1 return early and leave the button's state as it was.
     */
    private void setButtonState(ThreeStateButton button, int value) {
        ThreeStateButton.State state;
        switch (value) {
            case 0:
                state = ThreeStateButton.State.OFF;
                break;

            case 1:
                state = ThreeStateButton.State.ON;
                break;

            case -1:
                state = ThreeStateButton.State.UNKNOWN;
                break;

            default:
                return;
        }

        button.setState(state);
    }

    /**
     * The ring range is read from the profile's ring volume range text. An empty result disables the bar and unchecks
     * its box.
     */
    private void updateRingVolume(ProfileSettings profileSettings) {
        String rangeText = profileSettings.getRingVolumeRange();
        int[] range = AudioUtils.parseRange(rangeText);
        if (range.length != 0) {
            ringVolumeCheckBox.setChecked(true);
            int max = AudioUtils.getMaxVolume(getActivity(), AudioManager.STREAM_RING);

            // The low pin is kept at 1 or above and the high pin at the stream maximum or below;
            // for example, a parsed range of [0, 9] with a ring maximum of 7 sets the pins to 1
            // and 7.
            int left = Math.max(range[0], 1);
            int right = Math.min(max, range[1]);

            ringVolumeBar.setRangePinsByValue(left, right);
            ringVolumeBar.setEnabled(true);
        } else {
            ringVolumeBar.setEnabled(false);
            ringVolumeCheckBox.setChecked(false);
        }
    }

    /**
     * Each stream volume is read from its own profile field. -1, or any other stream type, means
     * the stream is not controlled.
     */
    private void applyVolumeSetting(ProfileSettings profileSettings, int streamType, CheckBox enableBox, RangeBar volumeBar) {
        int value;
        switch (streamType) {
            case AudioManager.STREAM_VOICE_CALL:
                value = profileSettings.getVoiceCallVolume();
                break;

            case AudioManager.STREAM_SYSTEM:
                value = profileSettings.getSystemVolume();
                break;

            case AudioManager.STREAM_MUSIC:
                value = profileSettings.getMediaVolume();
                break;

            case AudioManager.STREAM_ALARM:
                value = profileSettings.getAlarmVolume();
                break;

            case AudioManager.STREAM_NOTIFICATION:
                value = profileSettings.getNotificationsVolume();
                break;

            default:
                value = -1;
                break;
        }

        int max = AudioUtils.getMaxVolume(getActivity(), streamType);
        boolean enabled;
        // Zero counts as a set volume, and only -1 disables the bar. A stored value above the
        // current stream maximum is clamped, so 20 with a maximum of 15 shows 15.
        if (value != -1) {
            if (value > max) {
                value = max;
            }

            enabled = true;
        } else {
            enabled = false;
        }

        if (enabled) {
            enableBox.setChecked(true);
            volumeBar.setEnabled(true);
            volumeBar.setSeekPinByValue(value);
        } else {
            volumeBar.setEnabled(false);
            enableBox.setChecked(false);
        }
    }

    /**
     * With autoDismiss off, OK and Activate leave the dialog open unless dialogListener dismisses
     * it; both buttons share that one callback.
     */
    protected MaterialDialog createDialog(int layout) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.customView(layout, false);
        builder.autoDismiss(false);
        builder.positiveText(android.R.string.ok);
        builder.neutralText(R.string.activate);
        builder.positiveColor(ResourcesCompat.getColor(getResources(), R.color.blue, null));
        builder.neutralColor(ResourcesCompat.getColor(getResources(), R.color.midnight_blue, null));
        builder.onPositive(dialogListener);
        builder.onNeutral(dialogListener);
        return builder.build();
    }

    /**
     * Must run after onCreate, which sets values and the Wi-Fi and Bluetooth states applied at the
     * end.
     */
    protected void bindViews(MaterialDialog dialog) {
        View contentView = dialog.getCustomView();

        vibroToggle = (ToggleButton) contentView.findViewById(R.id.vibroButton);
        ringToggle = (ToggleButton) contentView.findViewById(R.id.ringButton);
        silentToggle = (ToggleButton) contentView.findViewById(R.id.silentButton);

        wifiButton = (ThreeStateButton) contentView.findViewById(R.id.wifiButton);
        wifiButton.setChangeListener(stateListener);
        bluetoothButton = (ThreeStateButton) contentView.findViewById(R.id.bluetoothButton);
        bluetoothButton.setChangeListener(stateListener);

        enabledCheckBox = (CheckBox) contentView.findViewById(R.id.enabledCheckBox);

        enabledCheckBox.setOnClickListener(clickListener);
        silentToggle.setOnClickListener(clickListener);
        vibroToggle.setOnClickListener(clickListener);
        ringToggle.setOnClickListener(clickListener);

        ringVolumeCheckBox = (CheckBox) contentView.findViewById(R.id.enableRingVolumeCheckBox);
        mediaVolumeCheckBox = (CheckBox) contentView.findViewById(R.id.enableMediaVolumeCheckBox);
        alarmVolumeCheckBox = (CheckBox) contentView.findViewById(R.id.enableAlarmVolumeCheckBox);
        notificationVolumeCheckBox = (CheckBox) contentView.findViewById(R.id.enableNotificationVolumeCheckBox);
        systemVolumeCheckBox = (CheckBox) contentView.findViewById(R.id.enableSystemVolumeCheckBox);
        voiceCallVolumeCheckBox = (CheckBox) contentView.findViewById(R.id.enableVoiceCallVolumeCheckBox);

        // The notification and system rows are shown only when separate volumes are turned on or
        // logging is enabled; their bars are still bound and loaded either way.
        boolean showExtraStreams = PreferencesHelper.isSeparateVolumes() || Logger.enabled;

        contentView.findViewById(R.id.notificationsLayout).setVisibility(showExtraStreams ? View.VISIBLE : View.GONE);
        contentView.findViewById(R.id.systemLayout).setVisibility(showExtraStreams ? View.VISIBLE : View.GONE);

        // The ring bar holds a range whose left pin is kept at 1 or more. By default the pins sit
        // at 1 and the maximum minus one, for example 1 and 6 when the ring maximum is 7.
        ringVolumeBar = (RangeBar) contentView.findViewById(R.id.ringVolumeRangeBar);
        ringVolumeBar.setEnabled(false);
        ringVolumeBar.setTickEnd(AudioUtils.getMaxVolume(getActivity(), AudioManager.STREAM_RING));
        ringVolumeBar.setRangePinsByValue(1.0F, AudioUtils.getMaxVolume(getActivity(), AudioManager.STREAM_RING) - 1);
        ringVolumeBar.setMinLeftIndex(1);

        mediaVolumeBar = (RangeBar) contentView.findViewById(R.id.mediaVolumeRangeBar);
        // The other five bars are single-pin seek bars. Each starts disabled at 0, with its end
        // tick at its stream's maximum.
        mediaVolumeBar.setEnabled(false);
        mediaVolumeBar.setSeekPinByValue(0.0F);
        mediaVolumeBar.setTickEnd(AudioUtils.getMaxVolume(getActivity(), AudioManager.STREAM_MUSIC));

        alarmVolumeBar = (RangeBar) contentView.findViewById(R.id.alarmVolumeRangeBar);
        alarmVolumeBar.setEnabled(false);
        alarmVolumeBar.setSeekPinByValue(0.0F);
        alarmVolumeBar.setTickEnd(AudioUtils.getMaxVolume(getActivity(), AudioManager.STREAM_ALARM));

        notificationVolumeBar = (RangeBar) contentView.findViewById(R.id.notificationVolumeRangeBar);
        notificationVolumeBar.setEnabled(false);
        notificationVolumeBar.setSeekPinByValue(0.0F);
        notificationVolumeBar.setTickEnd(AudioUtils.getMaxVolume(getActivity(), AudioManager.STREAM_NOTIFICATION));

        systemVolumeBar = (RangeBar) contentView.findViewById(R.id.systemVolumeRangeBar);
        systemVolumeBar.setEnabled(false);
        systemVolumeBar.setSeekPinByValue(0.0F);
        systemVolumeBar.setTickEnd(AudioUtils.getMaxVolume(getActivity(), AudioManager.STREAM_SYSTEM));

        voiceCallVolumeBar = (RangeBar) contentView.findViewById(R.id.voiceCallVolumeRangeBar);
        voiceCallVolumeBar.setEnabled(false);
        voiceCallVolumeBar.setSeekPinByValue(0.0F);
        voiceCallVolumeBar.setTickEnd(AudioUtils.getMaxVolume(getActivity(), AudioManager.STREAM_VOICE_CALL));

        iconImageView = (ImageView) contentView.findViewById(R.id.iconImageView);

        // Ringer mode and interruption filter come from the profile. Without values the field
        // defaults stay.
        if (values != null) {
            mode = values.getRingMode();
            interruptionFilter = values.getDndMode();
            enabledCheckBox.setChecked(values.isEnabled());

            // Ring is handled apart from the other streams because it stores a low-high range
            // rather than a single value.
            updateRingVolume(values);

            applyVolumeSetting(values, AudioManager.STREAM_MUSIC, mediaVolumeCheckBox, mediaVolumeBar);
            applyVolumeSetting(values, AudioManager.STREAM_ALARM, alarmVolumeCheckBox, alarmVolumeBar);
            applyVolumeSetting(values, AudioManager.STREAM_NOTIFICATION, notificationVolumeCheckBox, notificationVolumeBar);
            applyVolumeSetting(values, AudioManager.STREAM_SYSTEM, systemVolumeCheckBox, systemVolumeBar);
            applyVolumeSetting(values, AudioManager.STREAM_VOICE_CALL, voiceCallVolumeCheckBox, voiceCallVolumeBar);
        }

        // Listeners are attached only after the profile has been loaded, so the setChecked and pin
        // changes made while loading never reach rangeListener or checkedListener.
        ringVolumeBar.setOnRangeBarChangeListener(rangeListener);
        mediaVolumeBar.setOnRangeBarChangeListener(rangeListener);
        alarmVolumeBar.setOnRangeBarChangeListener(rangeListener);
        notificationVolumeBar.setOnRangeBarChangeListener(rangeListener);
        systemVolumeBar.setOnRangeBarChangeListener(rangeListener);
        voiceCallVolumeBar.setOnRangeBarChangeListener(rangeListener);

        ringVolumeCheckBox.setOnCheckedChangeListener(checkedListener);
        mediaVolumeCheckBox.setOnCheckedChangeListener(checkedListener);
        alarmVolumeCheckBox.setOnCheckedChangeListener(checkedListener);
        notificationVolumeCheckBox.setOnCheckedChangeListener(checkedListener);
        systemVolumeCheckBox.setOnCheckedChangeListener(checkedListener);
        voiceCallVolumeCheckBox.setOnCheckedChangeListener(checkedListener);

        // Pushes the mode, the filter and the Wi-Fi and Bluetooth states to their views, whether
        // they came from the profile or are still the defaults.
        setMode(mode);
        setInterruptionFilter(interruptionFilter);
        setButtonState(wifiButton, wifiState);
        setButtonState(bluetoothButton, bluetoothState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps values and the state fields across configuration changes.
        setRetainInstance(true);

        // The profile travels in the arguments under "values"; if it is absent, Wi-Fi and
        // Bluetooth stay at -1.
        values = getArguments().getParcelable("values");
        if (values != null) {
            wifiState = values.getWifiState();
            bluetoothState = values.getBluetoothState();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog dialog = createDialog(R.layout.dialog_default);
        bindViews(dialog);

        return dialog;
    }

    @Override
    public void onDestroyView() {
        // Clearing the dismiss message keeps the retained dialog from being dismissed when its
        // view is torn down during a configuration change.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }
}
