/*
 * Carries a key/value string pair across Android Parcel boundaries. writeToParcel writes the key
 * and then the value, and the Parcel constructor reads them back in that order. Setters return
 * this so calls can be chained.
 */
package com.dorsavia.android.driver.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PongData implements Parcelable {

    protected String pongKey;
    protected String pongValue;

    public PongData() {}

    /**
     * Argument order is value first, then key, which is the reverse of the field order.
     */
    public PongData(String value, String key) {
        this.setPongKey(key);
        this.setPongValue(value);
    }

    PongData(Parcel in) {
        this.setPongKey(in.readString());
        this.setPongValue(in.readString());
    }

    public String getPongKey() {
        return pongKey;
    }

    public PongData setPongKey(String pongKey) {
        this.pongKey = pongKey;
        return this;
    }

    public String getPongValue() {
        return pongValue;
    }

    public PongData setPongValue(String pongValue) {
        this.pongValue = pongValue;
        return this;
    }




    public static final Creator CREATOR = new PongDataCreator();

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int i) {
        out.writeString(this.getPongKey());
        out.writeString(this.getPongValue());
    }

}
