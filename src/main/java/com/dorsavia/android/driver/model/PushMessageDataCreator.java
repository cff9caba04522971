package com.dorsavia.android.driver.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel uses this to rebuild PushMessageData; the read order is set by the PushMessageData(Parcel) constructor.
 */
final class PushMessageDataCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		return new PushMessageData(in);
	}

	@Override
	public Object[] newArray(int size) {
		return new PushMessageData[size];
	}
}
