/*
 * Rebuilds VehicleModel objects from a Parcel for Android's Parcelable machinery; the untyped
 * interface methods forward to typed helpers that call the Parcel constructor or allocate a
 * VehicleModel array.
 */
package com.dorsavia.android.driver.model;

import android.os.Parcel;
import android.os.Parcelable;

final class VehicleModelCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		return readVehicleModel(in);
	}

	@Override
	public Object[] newArray(int size) {
		return newVehicleModelArray(size);
	}

	public VehicleModel readVehicleModel(Parcel in) {
		return new VehicleModel(in);
	}

	public VehicleModel[] newVehicleModelArray(int size) {
		return new VehicleModel[size];
	}
}
