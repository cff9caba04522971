package com.dorsavia.android.driver.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel uses this to rebuild VehicleData; the read order is set by the VehicleData(Parcel) constructor.
 */
final class VehicleDataCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		return new VehicleData(in);
	}

	@Override
	public Object[] newArray(int size) {
		return new VehicleData[size];
	}
}
