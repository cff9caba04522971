/*
 * Supplies the Parcelable creator for OfficeStageRequestData: it rebuilds one object through its
 * Parcel constructor and allocates typed arrays.
 */
package com.dorsavia.android.driver.model;

import android.os.Parcel;
import android.os.Parcelable;

final class OfficeStageRequestDataCreator implements Parcelable.Creator<OfficeStageRequestData> {
    public OfficeStageRequestData createFromParcel(Parcel parcel) {
        return new OfficeStageRequestData(parcel);
    }

    public OfficeStageRequestData[] newArray(int i) {
        return new OfficeStageRequestData[i];
    }
}
