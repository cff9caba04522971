/*
 * Holds a booking's four accessibility flags. They are filled from JSON, where each missing key
 * defaults to false, or set through setters that return this for chaining. hasAccessibility
 * reports whether any flag is true. Parcelling writes one byte per flag in the order infant, baby
 * chair, wheelchair, guide dog, and the Parcel constructor reads them in that same order, so both
 * must change together.
 */
package com.dorsavia.android.driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cylavik.util.JsonUtils;

import org.json.JSONObject;

/**
 * Accessibility options of a booking, each read from its own JSON key.
 */
public class BookingAccesibilitiesData implements Parcelable {

  protected Boolean infant;
  protected Boolean babyChair;
  protected Boolean wheelchair;
  protected Boolean guideDog;

  public BookingAccesibilitiesData() {}

  public BookingAccesibilitiesData(final JSONObject json) {
    fromJson(json);
  }


  public BookingAccesibilitiesData setInfant(final Boolean infant) {
    this.infant = infant;

    return this;
  }

  public Boolean getInfant() {
    return infant;
  }


  public BookingAccesibilitiesData setBabyChair(final Boolean babyChair) {
    this.babyChair = babyChair;

    return this;
  }

  public Boolean getBabyChair() {
    return babyChair;
  }


  public BookingAccesibilitiesData setWheelchair(final Boolean wheelchair) {
    this.wheelchair = wheelchair;

    return this;
  }

  public Boolean getWheelchair() {
    return wheelchair;
  }


  public BookingAccesibilitiesData setGuideDog(final Boolean guideDog) {
    this.guideDog = guideDog;

    return this;
  }

  public Boolean getGuideDog() {
    return guideDog;
  }


  public Boolean hasAccessibility() {
    int count = 0;

    // Each true flag adds one; with only wheelchair true the count is 1 and the method returns
    // true, and with all four false it returns false.
    count += getInfant()    ? 1 : 0;
    count += getBabyChair() ? 1 : 0;
    count += getWheelchair()? 1 : 0;
    count += getGuideDog()  ? 1 : 0;

    return count > 0;
  }


  /**
   * The JSON keys for baby chair and guide dog are hyphenated, unlike the field names.
   */
  public BookingAccesibilitiesData fromJson(final JSONObject json) {
      setInfant(JsonUtils.optBoolean(json, "infant", false));
      setBabyChair(JsonUtils.optBoolean(json, "baby-chair", false));
      setWheelchair(JsonUtils.optBoolean(json, "wheelchair", false));
      setGuideDog(JsonUtils.optBoolean(json, "guide-dog", false));

    return this;
  }


  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    // true is written as byte 1 and false as byte 0.
    dest.writeByte((byte)(getInfant() ? 1 : 0));
    dest.writeByte((byte)(getBabyChair() ? 1 : 0));
    dest.writeByte((byte)(getWheelchair() ? 1 : 0));
    dest.writeByte((byte)(getGuideDog() ? 1 : 0));
  }

  BookingAccesibilitiesData(Parcel in) {
    // Any byte other than 1 reads back as false.
    setInfant(in.readByte() == (byte) 1);
    setBabyChair(in.readByte() == (byte) 1);
    setWheelchair(in.readByte() == (byte) 1);
    setGuideDog(in.readByte() == (byte) 1);
  }

  /**
   * Android's Parcelable contract requires this public static CREATOR field to rebuild instances
   * from a Parcel.
   */
  public static final Parcelable.Creator CREATOR = new BookingAccesibilitiesDataCreator();
}
