/*
 * Rebuilds a SettingsValues from a Parcel by reading the one ContentValues that writeToParcel
 * stored, using the ContentValues class loader.
 */
package ru.zalleno.vibro.custom;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

final class SettingsValuesCreator implements Parcelable.Creator {
    public SettingsValues createFromParcel(Parcel p) {
        return new SettingsValues((ContentValues) p.readParcelable(ContentValues.class.getClassLoader()));
    }

    public SettingsValues[] newArray(int n) {
        return new SettingsValues[n];
    }
}
