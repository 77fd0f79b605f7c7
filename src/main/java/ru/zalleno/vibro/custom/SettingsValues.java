/*
 * A view of one profile's settings held as ContentValues, where each getter fetches a fixed column
 * key. Equality and hashing delegate to the wrapped ContentValues. Parceling writes only that
 * object, so SettingsValuesCreator or ProjectEntryCreator can rebuild it.
 */
package ru.zalleno.vibro.custom;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import ru.zalleno.vibro.contracts.ProfileSettings;

public class SettingsValues implements ProfileSettings, Parcelable{

    /**
     * May be null; isEmpty and toString allow for that, while the getters dereference it directly.
     */
    protected ContentValues values;

    public SettingsValues(ContentValues values) {
        this.values = values;
    }

    @Override
    public Integer getNotificationsVolume() {
        // getAsInteger returns null when the key is absent, so the Integer getters report an unset
        // column as null.
        return values.getAsInteger("notifications_volume");
    }

    @Override
    public Integer getVoiceCallVolume() {
        return values.getAsInteger("voice_call_volume");
    }

    @Override
    public Integer getRingMode() {
        return values.getAsInteger("ring_mode");
    }

    @Override
    public Integer getWifiState() {
        return values.getAsInteger("wifi");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Integer getSystemVolume() {
        return values.getAsInteger("system_volume");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires an exact class match, so a ProjectEntry never equals a SettingsValues that
        // holds the same values.
        if (o == null || getClass() != o.getClass()) return false;

        SettingsValues that = (SettingsValues) o;
        return Objects.equals(values, that.values);
    }

    @Override
    public String getRingVolumeRange() {
        // Ring volume is kept as text under the volume key, not as an integer.
        return values.getAsString("volume");
    }

    @Override
    public Boolean isEnabled() {
        // True only when the enable column holds exactly 1; 0 or any other number gives false.
        return values.getAsInteger("enable") == 1;
    }

    @Override
    public Integer getBluetoothState() {
        return values.getAsInteger("bluetooth");
    }

    @Override
    public int hashCode() {
        return Objects.hash(values);
    }

    @Override
    public Integer getDndMode() {
        return values.getAsInteger("dnd_mode");
    }

    @Override
    public Boolean isEmpty() {
        return values == null || values.size() == 0;
    }

    @Override
    public Integer getAlarmVolume() {
        return values.getAsInteger("alarm_volume");
    }

    @Override
    public Integer getMediaVolume() {
        return values.getAsInteger("media_volume");
    }

    public ContentValues getValues() {
        return values;
    }

    @Override
    public String toString() {
        return values != null ? values.toString() : "null";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the ContentValues is written, so both creators read exactly one parcelable back.
        dest.writeParcelable(values, flags);
    }

    public static final Parcelable.Creator CREATOR = new SettingsValuesCreator();
}
