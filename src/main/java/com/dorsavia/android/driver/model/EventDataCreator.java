package com.dorsavia.android.driver.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel uses this to rebuild EventData; the read order is set by the EventData(Parcel) constructor.
 */
final class EventDataCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		return new EventData(in);
	}

	@Override
	public Object[] newArray(int size) {
		return new EventData[size];
	}
}
