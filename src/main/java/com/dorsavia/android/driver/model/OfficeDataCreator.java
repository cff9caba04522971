package com.dorsavia.android.driver.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel uses this to rebuild OfficeData; the read order is set by the OfficeData(Parcel) constructor.
 */
final class OfficeDataCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		return new OfficeData(in);
	}

	@Override
	public Object[] newArray(int size) {
		return new OfficeData[size];
	}
}
