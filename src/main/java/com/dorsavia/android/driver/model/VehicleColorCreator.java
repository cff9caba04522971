package com.dorsavia.android.driver.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel uses this to rebuild VehicleColor; the read order is set by the VehicleColor(Parcel) constructor.
 */
final class VehicleColorCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		return new VehicleColor(in);
	}

	@Override
	public Object[] newArray(int size) {
		return new VehicleColor[size];
	}
}
