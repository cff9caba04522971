package com.dorsavia.android.driver.model.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel uses this to rebuild BookingOfficeActionRequestBaseData; the read order is set by the BookingOfficeActionRequestBaseData(Parcel) constructor.
 */
final class BookingOfficeActionRequestBaseDataCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		return new BookingOfficeActionRequestBaseData(in);
	}

	@Override
	public Object[] newArray(int size) {
		return new BookingOfficeActionRequestBaseData[size];
	}
}
