package com.dorsavia.android.driver.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel uses this to rebuild BookingData; the read order is set by the BookingData(Parcel) constructor.
 */
final class BookingDataCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		return new BookingData(in);
	}

	@Override
	public Object[] newArray(int size) {
		return new BookingData[size];
	}
}
