/*
 * Rebuilds PongData objects from a Parcel for Android's Parcelable machinery; the untyped
 * createFromParcel and newArray simply forward to the typed readPongData and newPongDataArray
 * helpers.
 */
package com.dorsavia.android.driver.model;

import android.os.Parcel;
import android.os.Parcelable;

final class PongDataCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		return readPongData(in);
	}

	@Override
	public Object[] newArray(int size) {
		return newPongDataArray(size);
	}

	public PongData readPongData(Parcel in) {
		return new PongData(in);
	}

	public PongData[] newPongDataArray(int size) {
		return new PongData[size];
	}
}
