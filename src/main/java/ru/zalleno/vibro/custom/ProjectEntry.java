/*
 * A profile-settings row that also exposes the project's id, name, order, start and end times and
 * days of week. These are read from the same ContentValues as the inherited volume and mode
 * getters.
 */
package ru.zalleno.vibro.custom;

import android.content.ContentValues;
import android.os.Parcelable;

public class ProjectEntry extends SettingsValues {

    public ProjectEntry(ContentValues values) {
        super(values);
    }

    public String getDaysOfWeek(){
        return values.getAsString("days_of_week");
    }

    public String getTimeEnd(){
        return values.getAsString("time_end");
    }

    public Integer getId(){
        return values.getAsInteger("_id");
    }

    public String getProjectName(){
        return values.getAsString("project_name");
    }

    public Integer getProjectOrder(){
        return values.getAsInteger("project_order");
    }

    public String getTimeStart(){
        return values.getAsString("time_start");
    }

    /**
     * Hides the parent's CREATOR, so a Parcel read through ProjectEntry.CREATOR rebuilds a
     * ProjectEntry rather than a plain SettingsValues.
     */
    public static final Parcelable.Creator CREATOR = new ProjectEntryCreator();

    @Override
    public String toString() {
        // Pipe-separated dump of the project fields, followed by each inherited setting in a fixed
        // order.
        return getId() + "|" + getProjectName() + "|" + getProjectOrder() + "|" + getTimeStart() + "|" + getTimeEnd() + "|" + getDaysOfWeek()
                + "|" + getRingMode() + "|" + getDndMode() + "|" + getRingVolumeRange() + "|" + getMediaVolume() + "|" + getAlarmVolume() + "|" + getNotificationsVolume()+ "|" + getSystemVolume()
                + "|" + getVoiceCallVolume() + "|" + getWifiState()  + "|" + getBluetoothState()  + "|" + isEnabled() ;
    }
}
