/*
 * Holds a request as its raw JSON plus a primary key taken from the "pk" field, and moves it
 * across Parcels. Instances come from a JSON string, from a Parcel, or from the no-arg constructor
 * followed by the chained setters.
 */
package com.dorsavia.android.driver.model.base;

import logging.Logger;

import android.os.Parcel;
import android.os.Parcelable;

import com.cylavik.util.JsonUtils;

import org.json.JSONObject;

public class BookingOfficeActionRequestBaseData implements Parcelable {

	protected String primaryKey;
	protected long timestamp;
	protected JSONObject json;

	public BookingOfficeActionRequestBaseData() {

	}

	/**
	 * Any exception while parsing or loading is only logged, so the object still exists with json
	 * and primaryKey left null.
	 */
	public BookingOfficeActionRequestBaseData(String jsonString) {

		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			loadFromJson(jsonObject);
		} catch (Exception e) {
			Logger.error("Failed to create BookingCancelData from JSON string: '" + jsonString + "'", e);
		}
	}

	/**
	 * Reads in the same order writeToParcel writes: key, then JSON text. The key is taken from the
	 * parcel rather than re-read from "pk", and timestamp is not carried, so it stays 0.
	 */
	BookingOfficeActionRequestBaseData(Parcel in) {
		setPrimaryKey(in.readString());
		setJsonString(in.readString());
	}

	public String getPrimaryKey() {
		return primaryKey;
	}

	public BookingOfficeActionRequestBaseData setPrimaryKey( String primaryKey ) {
		this.primaryKey = primaryKey;
		return this;
	}

	public BookingOfficeActionRequestBaseData setTimestamp(long timeStamp) {
		this.timestamp = timeStamp;
		return this;
	}

	/**
	 * json is stored before the key is pulled from its "pk" field.
	 */
	public void loadFromJson( JSONObject json ) {
		setJson(json);
		setPrimaryKey( JsonUtils.getString( json, "pk" ) );
	}

	/**
	 * If parsing fails, the error is logged and the previous json is kept.
	 */
	public void setJsonString( String json ) {
		try {
			this.json = new JSONObject(json);
        } catch (Exception e) {
            Logger.error("[BOOKING OFFICE ACTION REQUEST BASE DATA] SetJson Exception", e);
        }
	}

	public JSONObject getJson() {
		return json;
	}

	public void setJson( JSONObject json ) {
		this.json = json;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(getPrimaryKey());
		// A null json is written as a null string so the read side still finds two strings in
		// order.
		parcel.writeString(getJson() == null ? null : getJson().toString());
	}

	/**
	 * Android looks up this field by the name CREATOR to unparcel instances.
	 */
	public final static Parcelable.Creator CREATOR = new BookingOfficeActionRequestBaseDataCreator();
}
