/*
 * Parcel counterpart of SettingsValues.writeToParcel: reads back the single ContentValues it wrote
 * and wraps it in a ProjectEntry.
 */
package ru.zalleno.vibro.custom;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

final class ProjectEntryCreator implements Parcelable.Creator {
    public ProjectEntry createFromParcel(Parcel p) {
        return new ProjectEntry((ContentValues) p.readParcelable(ContentValues.class.getClassLoader()));
    }

    public ProjectEntry[] newArray(int n) {
        return new ProjectEntry[n];
    }
}
