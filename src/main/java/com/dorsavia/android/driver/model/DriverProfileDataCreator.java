package com.dorsavia.android.driver.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel uses this to rebuild DriverProfileData; the read order is set by the DriverProfileData(Parcel) constructor.
 */
final class DriverProfileDataCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		return new DriverProfileData(in);
	}

	@Override
	public Object[] newArray(int size) {
		return new DriverProfileData[size];
	}
}
