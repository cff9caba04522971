package com.dorsavia.android.driver.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel uses this to rebuild MessageData; the read order is set by the MessageData(Parcel) constructor.
 */
final class MessageDataCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		return new MessageData(in);
	}

	@Override
	public Object[] newArray(int size) {
		return new MessageData[size];
	}
}
