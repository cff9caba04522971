/*
 * Rebuilds VehicleType objects from a Parcel for Android's Parcelable machinery; the untyped
 * interface methods forward to typed helpers that call the Parcel constructor or allocate a
 * VehicleType array.
 */
package com.dorsavia.android.driver.model;

import android.os.Parcel;
import android.os.Parcelable;

final class VehicleTypeCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		return readVehicleType(in);
	}

	@Override
	public Object[] newArray(int size) {
		return newVehicleTypeArray(size);
	}

	public VehicleType readVehicleType(Parcel in) {
		return new VehicleType(in);
	}

	public VehicleType[] newVehicleTypeArray(int size) {
		return new VehicleType[size];
	}
}
