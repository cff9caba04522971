package com.dorsavia.android.driver.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel uses this to rebuild PingData; the read order is set by the PingData(Parcel) constructor.
 */
final class PingDataCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		return new PingData(in);
	}

	@Override
	public Object[] newArray(int size) {
		return new PingData[size];
	}
}
