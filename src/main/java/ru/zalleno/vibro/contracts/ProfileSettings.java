/*
 * Read-only view of a profile's stored settings: volumes, ringer, do-not-disturb, Wi-Fi and
 * Bluetooth states, a ring volume range string, and enabled and empty flags.
 */
package ru.zalleno.vibro.contracts;

public interface ProfileSettings {
    Integer getNotificationsVolume();

    Integer getVoiceCallVolume();

    Integer getRingMode();

    Integer getWifiState();

    Integer getSystemVolume();

    String getRingVolumeRange();

    Boolean isEnabled();

    Integer getBluetoothState();

    Integer getDndMode();

    Boolean isEmpty();

    Integer getAlarmVolume();

    Integer getMediaVolume();
}
