/*
 * Supplies the Android Parcelable creator that rebuilds OfficeSettingsData objects from a Parcel
 * and allocates arrays of them.
 */
package com.dorsavia.android.driver.model;

import android.os.Parcel;
import android.os.Parcelable;

final class OfficeSettingsDataCreator implements Parcelable.Creator<OfficeSettingsData> {
    public OfficeSettingsData createFromParcel(Parcel parcel) {
        return new OfficeSettingsData(parcel);
    }

    public OfficeSettingsData[] newArray(int i) {
        return new OfficeSettingsData[i];
    }
}
