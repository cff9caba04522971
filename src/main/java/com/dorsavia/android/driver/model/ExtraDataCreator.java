package com.dorsavia.android.driver.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel uses this to rebuild ExtraData; the read order is set by the ExtraData(Parcel) constructor.
 */
final class ExtraDataCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		return new ExtraData(in);
	}

	@Override
	public Object[] newArray(int size) {
		return new ExtraData[size];
	}
}
