package com.dorsavia.android.driver.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel uses this to rebuild LocationData; the read order is set by the LocationData(Parcel) constructor.
 */
final class LocationDataCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		return new LocationData(in);
	}

	@Override
	public Object[] newArray(int size) {
		return new LocationData[size];
	}
}
