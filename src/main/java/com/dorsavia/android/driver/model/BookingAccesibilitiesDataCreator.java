package com.dorsavia.android.driver.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel uses this to rebuild BookingAccesibilitiesData; the read order is set by the BookingAccesibilitiesData(Parcel) constructor.
 */
final class BookingAccesibilitiesDataCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		return new BookingAccesibilitiesData(in);
	}

	@Override
	public Object[] newArray(int size) {
		return new BookingAccesibilitiesData[size];
	}
}
