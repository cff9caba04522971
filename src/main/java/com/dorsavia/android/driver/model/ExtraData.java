/*
 * Holds one booking extra read from JSON, together with the office pk given by the caller, and
 * carries it through a Parcel or back out as JSON. The keys pk, name and value are required, and
 * construction throws JSONException without them. Currency and the two flags stay null when
 * absent, and toJson writes them only when set, so a parse-then-toJson round trip keeps absent
 * keys absent. The two flags are tri-state in the parcel and read as false through their getters
 * when null.
 */
package com.dorsavia.android.driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extras info for booking
 */
public class ExtraData implements Parcelable {
	
	private String officePk = null;
	private String pk = null;
	private String name = null;
	private double value = 0.0;
	private String currency = null; 
	/**
	 * Boxed so that a key that was not sent can be told apart from false; the parcel encoding and
	 * toJson both rely on this.
	 */
	private Boolean allowOtherValues = null;
	private Boolean allowMultiplePerBooking = null;
	
	@Override
	public Object clone() {
		// Delegates to the copy constructor, so super.clone is never called.
		return this.copy();
	}
	
	ExtraData(Parcel in) {
		officePk = in.readString();
		pk = in.readString();
		name = in.readString();
		value = in.readDouble();
		currency = in.readString();
		
		// -1 marks a null flag
		int flag = in.readInt();
		if (flag == -1) {
			allowOtherValues = null;
		}
		else {
			// Any value other than 1, for example 0, reads as false.
			allowOtherValues = (flag == 1);
		}
		
		flag = in.readInt();
		if (flag == -1) {
			allowMultiplePerBooking = null;
		}
		else {
			allowMultiplePerBooking = (flag == 1);
		}
	}
	
	private ExtraData(ExtraData src) {
		// Field-by-field copy; the Strings and Booleans are immutable, so the two copies can share
		// them.
		officePk = src.officePk;
		pk = src.pk;
		name = src.name;
		value = src.value;
		currency = src.currency;
		allowOtherValues = src.allowOtherValues;
		allowMultiplePerBooking = src.allowMultiplePerBooking;
	}
	
	public ExtraData(String officePk, JSONObject extraJson) throws JSONException {
		load(officePk, extraJson);
	}
	
	private void load(String officePk, JSONObject extraJson) throws JSONException {
		// officePk is not part of the extra's JSON; it comes from the owning office, travels in
		// the parcel, and is left out of toJson.
		this.officePk = officePk;
		
		pk = extraJson.getString("pk");
		name = extraJson.getString("name");
		value = extraJson.getDouble("value");
		
		if (extraJson.has("currency")) { currency = extraJson.getString("currency"); }
		if (extraJson.has("allow_other_values")) { allowOtherValues = extraJson.getBoolean("allow_other_values"); }
		if (extraJson.has("allow_multiple_per_booking")) { allowMultiplePerBooking = extraJson.getBoolean("allow_multiple_per_booking"); }
	}
	
	public ExtraData copy() {
		return new ExtraData(this);
	}

	public String getPk() { return pk; }
	public String getName() { return name; }
	public double getValue() { return value; }
	public void setValue(double _value) { value = _value; }
	
	public boolean isAllowOtherValues() {
		// Null counts as false, e.g. for an extra whose JSON lacked allow_other_values.
		return allowOtherValues != null && allowOtherValues;
	}
	public boolean isAllowMultiplePerBooking() {
		return allowMultiplePerBooking != null && allowMultiplePerBooking;
	}
	
	public JSONObject toJson() throws JSONException {
		JSONObject object = new JSONObject();
		object.put("pk", pk);
		object.put("name", name);
		object.put("value", value);
		if (currency != null) { object.put("currency", currency); }
		if (allowOtherValues != null) { object.put("allow_other_values", allowOtherValues); }
		if (allowMultiplePerBooking != null) { object.put("allow_multiple_per_booking", allowMultiplePerBooking); }
		
		return object;
	}
	
	@Override
	public String toString() {
		String oString = null;
		// A JSONException leaves oString null, so toString can return null.
		try { oString = toJson().toString(); } catch (JSONException e) { }
		
		return oString;
	}
	
	@Override
	public int describeContents() { return 0; }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the Parcel constructor field for field.
		dest.writeString(officePk);
		dest.writeString(pk);
		dest.writeString(name);
		dest.writeDouble(value);
		dest.writeString(currency);
		// Encoded as -1 for null, 1 for true and 0 for false.
		if (allowOtherValues == null) {
			dest.writeInt(-1);
		}
		else {
			dest.writeInt((allowOtherValues) ? 1 : 0);
		}
		if (allowMultiplePerBooking == null) {
			dest.writeInt(-1);
		}
		else {
			dest.writeInt((allowMultiplePerBooking) ? 1 : 0);
		}
	}
	
	public static final Parcelable.Creator CREATOR = new ExtraDataCreator();
}
