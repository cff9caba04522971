/*
 * Wraps one booking as the server's JSON object plus local fields, built from a server object, a
 * booking-table row or a Parcel. Server values are read from json at each call, so they follow any
 * later change to it; the fare getters prefer the driver's overrides when set. The local phase
 * lives in status and reaches json's current_status only through prepareForUpdate, which toJson
 * and writeToParcel both call. writeToParcel and the Parcel constructor must keep the same field
 * order, and mergeFrom carries local state from a stored copy onto a fresh server copy.
 */
package com.dorsavia.android.driver.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.db.BookingDbAdapter;
import com.cylavik.util.AppUtils;
import com.cylavik.util.JsonUtils;

import logging.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import mx.com.taxiseguro.android.driver.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Booking of the driver. The server's "booking" object is kept whole in json; the values the
 * server sends are read from it and the confirmed fare is written back into it. The local values
 * (row id, driver, phase, date, the driver's overrides and the extras flag) have their own
 * columns in the booking table.
 *
 * JSON keys: pk, reference, token, office_pk, currency, payment_method ("paypal"/"cash"),
 * current_status (phase code), passenger{name, phone}, pickup and dropoff (LocationData),
 * extras[] (ExtraData), fare{total_cost, distance{km}, duration{raw_duration}}, mode (of an offer:
 * 0 accepted at its timeout, 10 declined).
 */
public class BookingData implements Parcelable {

	public enum PAYMENT_METHOD { CASH, PAYPAL }

	/**
	 * Miles per kilometre: 10 km gives 10 * 0.621371 = 6.21371 miles.
	 */
	private static final double KM_TO_MILES = 0.621371;

	/**
	 * -1 means the booking has no row or driver yet; mergeFrom treats any negative id as unset and
	 * takes the older copy's.
	 */
	private long localId = -1;
	private long localDriverId = -1;
	private int status = 0;
	private Date date = new Date();
	/**
	 * null means the driver has not overridden the value, and the getters fall back to the
	 * server's fare.
	 */
	private Double overriddenPrice = null;
	private Double overriddenDistance = null;
	private Integer overriddenDuration = null;
	private boolean extrasModified = false;
	/**
	 * Distance unit of getSummary; it has no table column, so a booking read from a cursor starts
	 * in km, while the Parcel and mergeFrom carry it over.
	 */
	private boolean km = true;
	private int overrideFirst;
	private int overrideSecond;

	/**
	 * Stays an empty object when the cursor or parcel JSON fails to parse, so the server values
	 * then read as absent.
	 */
	private JSONObject json = new JSONObject();

	/**
	 * Keeps the caller's object itself, so later fare, extras and status writes land in it too; a
	 * missing current_status gives phase 0.
	 */
	public BookingData(JSONObject bookingJson) {
		this.json = bookingJson;
		this.status = JsonUtils.optInt(bookingJson, "current_status", 0);
	}

	/**
	 * A row of BookingDbAdapter.bookingColumns. The columns win over the same values in json.
	 */
	public BookingData(Cursor cursor) {
		// A JSON parse failure is only logged; the row's own columns below still load.
		String encodedJson = cursor.getString(cursor.getColumnIndex("json"));
		try {
			json = new JSONObject(encodedJson);
		} catch (JSONException e) {
			Logger.error("[BOOKING DATA] failed to restore json from the db", e);
		}
		localId = cursor.getLong(cursor.getColumnIndex("_id"));
		localDriverId = cursor.getLong(cursor.getColumnIndex("driver_id"));
		status = cursor.getInt(cursor.getColumnIndex("booking_phase"));
		date = new Date(cursor.getLong(cursor.getColumnIndex("date")));
		// Each override column is checked with isNull so that a NULL column stays null (no
		// override) rather than a number.
		int i = cursor.getColumnIndex("overridden_price");
		overriddenPrice = cursor.isNull(i) ? null : cursor.getDouble(i);
		i = cursor.getColumnIndex("overridden_distance");
		overriddenDistance = cursor.isNull(i) ? null : cursor.getDouble(i);
		i = cursor.getColumnIndex("overridden_duration");
		overriddenDuration = cursor.isNull(i) ? null : cursor.getInt(i);
		// The flag is stored as 1 or 0.
		extrasModified = cursor.getInt(cursor.getColumnIndex("extras_modified")) == 1;
	}

	/**
	 * Reads in exactly the order writeToParcel writes; readValue brings back a null override as
	 * null.
	 */
	BookingData(Parcel in) {
		localId = in.readLong();
		localDriverId = in.readLong();
		status = in.readInt();
		date = new Date(in.readLong());
		overriddenPrice = (Double) in.readValue(null);
		overriddenDistance = (Double) in.readValue(null);
		overriddenDuration = (Integer) in.readValue(null);
		extrasModified = in.readInt() == 1;
		km = in.readInt() == 1;
		try {
			json = new JSONObject(in.readString());
		} catch (JSONException e) {
			Logger.error("[BOOKING DATA] failed to create json from the parcel", e);
		}
	}

	/**
	 * The stored booking of the driver with this pk, or null.
	 */
	public static BookingData load(long localDriverId, String pk) {
		return BookingDbAdapter.getInstance(WebnetApplication.getAppContext()).findByPk(localDriverId, pk);
	}

	public long getId() { return localId; }
	public void setId(long localId) { this.localId = localId; }

	public long getLocalDriverId() { return localDriverId; }
	public void setDriverId(long localDriverId) { this.localDriverId = localDriverId; }

	public String getPk() { return JsonUtils.getString(json, "pk"); }
	public String getReference() { return JsonUtils.getString(json, "reference"); }
	public String getToken() { return JsonUtils.getString(json, "token"); }
	public String getOfficePk() { return JsonUtils.getString(json, "office_pk"); }
	public String getCurrency() { return JsonUtils.getString(json, "currency"); }
	/**
	 * A missing mode counts as 10, declined.
	 */
	public int getMode() { return JsonUtils.optInt(json, "mode", 10); }

	public int getStatus() { return status; }
	/**
	 * @param changed true when the phase has changed now: the date is stamped
	 */
	public void setStatus(int status, boolean changed) {
		// With changed false the date is left as it was, e.g. when a phase is only restored.
		this.status = status;
		if (changed) {
			date = new Date();
		}
	}

	public Date getDate() { return date; }

	public PAYMENT_METHOD getPaymentMethod() {
		// Anything other than "paypal", a missing method included, counts as cash.
		return "paypal".equals(JsonUtils.getString(json, "payment_method")) ? PAYMENT_METHOD.PAYPAL : PAYMENT_METHOD.CASH;
	}

	public String getPassengerName() {
		return JsonUtils.getString(JsonUtils.getJSONObject(json, "passenger"), "name");
	}
	public String getPhone() {
		return JsonUtils.getNonEmptyString(JsonUtils.getJSONObject(json, "passenger"), "phone");
	}
	/**
	 * True only when getPhone returns a non-null phone.
	 */
	public boolean isCallEnabled() { return getPhone() != null; }

	public LocationData getDropoffLocation() {
		JSONObject dropoff = JsonUtils.getJSONObject(json, "dropoff");
		return dropoff == null ? null : new LocationData(dropoff);
	}

	public LocationData getPickupLocation() {
		JSONObject pickup = JsonUtils.getJSONObject(json, "pickup");
		return pickup == null ? null : new LocationData(pickup);
	}

	//region Fare

	private JSONObject fare(String name) {
		// The nested object fare.<name>; isDistanceCharged and isDurationCharged treat a null
		// result as not charged.
		return JsonUtils.getJSONObject(JsonUtils.getJSONObject(json, "fare"), name);
	}

	/**
	 * Creates fare and fare.<name> as needed; a null name writes into fare itself. Example:
	 * setConfirmedDistance(12.5) on a booking without a fare leaves
	 * {"fare":{"distance":{"km":12.5}}}.
	 */
	private void putFare(String name, String key, Object value) {
		try {
			JSONObject fare = JsonUtils.getJSONObject(json, "fare");
			if (fare == null) {
				fare = new JSONObject();
				json.put("fare", fare);
			}
			JSONObject target = fare;
			if (name != null) {
				target = JsonUtils.getJSONObject(fare, name);
				if (target == null) {
					target = new JSONObject();
					fare.put(name, target);
				}
			}
			target.put(key, value);
		} catch (JSONException e) {
			Logger.error("[BOOKING DATA] failed to set fare " + key, e);
		}
	}

	public boolean isDistanceCharged() { return fare("distance") != null; }
	public boolean isDurationCharged() { return fare("duration") != null; }

	/**
	 * These write the server-side values in json; a set override still wins in the getters below.
	 */
	public void setConfirmedDistance(Double km) { putFare("distance", "km", km); }
	public void setConfirmedDuration(Integer seconds) { putFare("duration", "raw_duration", seconds); }
	public void setTotalCost(Double totalCost) { putFare(null, "total_cost", totalCost); }

	/**
	 * The driver's distance if overridden, else the server's.
	 */
	public double getDistanceKm() {
		// Example: override null and fare.distance.km 8.0 gives 8.0; override 9.5 gives 9.5
		// whatever the server sent.
		return overriddenDistance != null ? overriddenDistance : JsonUtils.getDoubleOrZero(fare("distance"), "km");
	}
	public double getDistanceMiles() { return getDistanceKm() * KM_TO_MILES; }

	public boolean hasDuration() {
		// True when either source has a duration; the null default lets a missing raw_duration be
		// told apart from 0.
		return overriddenDuration != null || JsonUtils.optInt(fare("duration"), "raw_duration", null) != null;
	}
	public int getDurationSeconds() {
		return overriddenDuration != null ? overriddenDuration : JsonUtils.optInt(fare("duration"), "raw_duration", 0);
	}

	public double getPrice() {
		return overriddenPrice != null ? overriddenPrice : JsonUtils.getDoubleOrZero(JsonUtils.getJSONObject(json, "fare"), "total_cost");
	}

	public Double getOverriddenPrice() { return overriddenPrice; }
	public Double getOverriddenDistance() { return overriddenDistance; }
	public Integer getOverriddenDuration() { return overriddenDuration; }
	public void setOverriddenPrice(Double price) { overriddenPrice = price; }
	public void setOverriddenDistanceKm(Double km) { overriddenDistance = km; }
	public void setOverriddenDuration(Integer seconds) { overriddenDuration = seconds; }
	public boolean isPriceOverridden() { return overriddenPrice != null; }
	public boolean isDistanceOverridden() { return overriddenDistance != null; }
	public boolean isDurationOverridden() { return overriddenDuration != null; }

	public void setOverrideFirst(int overrideFirst) { this.overrideFirst = overrideFirst; }
	public void setOverrideSecond(int overrideSecond) { this.overrideSecond = overrideSecond; }

	/**
	 * Sets the distance unit of getSummary(): km when true, else miles.
	 */
	public void updateFormatting(Locale locale, boolean km) { this.km = km; }

	/**
	 * "h:mm", or "--:--" without a duration.
	 */
	public String getFormattedDuration() {
		if (!hasDuration()) {
			return "--:--";
		}
		// Adding 30 rounds to the nearest minute: 3929 s gives 3959 / 60 = 65 minutes, shown as
		// "1:05"; 89 s gives 1 minute, "0:01".
		int minutes = (getDurationSeconds() + 30) / 60;
		return String.format(Locale.US, "%d:%02d", minutes / 60, minutes % 60);
	}

	public String getFormattedPrice(Locale locale) {
		return AppUtils.formatPrice(locale, getPrice(), getCurrency());
	}

	public String getSummary(Locale locale) {
		// Two decimals in the current unit, e.g. 6.21371 miles with a locale using a point prints
		// "6.21" and the short miles label.
		String distance = String.format(locale, "%.2f %s", km ? getDistanceKm() : getDistanceMiles(),
				WebnetApplication.getInstance().getString(km ? R.string.units_distance_km : R.string.units_distance_miles_short));
		return WebnetApplication.getInstance().getString(R.string.booking_summary_fmt,
				getFormattedPrice(locale), distance, getFormattedDuration());
	}

	//endregion

	//region Extras

	public ArrayList<ExtraData> getExtras() {
		ArrayList<ExtraData> extras = new ArrayList<ExtraData>();
		JSONArray jExtras = JsonUtils.getJSONArray(json, "extras");
		// An entry that cannot be read is logged and skipped, so the list may be shorter than the
		// array.
		for (int i = 0; i < jExtras.length(); i++) {
			try {
				extras.add(new ExtraData(getOfficePk(), jExtras.getJSONObject(i)));
			} catch (JSONException e) {
				Logger.error("[BOOKING DATA] error in reading extras", e);
			}
		}
		return extras;
	}

	/**
	 * The extras count as locally modified from now on.
	 */
	public void setExtras(ArrayList<ExtraData> extras) {
		// The list is rebuilt from scratch, replacing any server extras; the modified flag is set
		// even when writing fails.
		JSONArray jExtras = new JSONArray();
		try {
			for (ExtraData extra : extras) {
				jExtras.put(extra.toJson());
			}
			json.put("extras", jExtras);
		} catch (JSONException e) {
			Logger.error("[BOOKING DATA] error in writing extras", e);
		}
		extrasModified = true;
	}

	public boolean isExtrasModified() { return extrasModified; }

	/**
	 * Extras can be edited until the booking goes to payment.
	 */
	public boolean isExtrasEditable() { return status < 50; }

	//endregion

	/**
	 * Brings the JSON up to date with the local phase before the booking is posted or stored.
	 */
	public void prepareForUpdate() {
		try {
			// Without this the server and the parcel would see the phase json arrived with, not
			// the local one.
			json.put("current_status", status);
		} catch (JSONException e) {
			Logger.error("[BOOKING DATA] failed to set current_status", e);
		}
	}

	public JSONObject toJson() {
		// Returns the live object, not a copy, so changes by the caller go into this booking.
		prepareForUpdate();
		return json;
	}

	/**
	 * Copies the local state of the older copy (ids, the driver's overrides, modified extras) onto
	 * this incoming copy.
	 */
	public void mergeFrom(BookingData older) {
		// Ids are taken only when this copy has none, so a stored row keeps its identity across a
		// server refresh.
		if (localId < 0) {
			localId = older.localId;
		}
		if (localDriverId < 0) {
			localDriverId = older.localDriverId;
		}
		// Overrides are copied as they are, so an older copy without overrides clears any on this
		// one.
		overriddenPrice = older.overriddenPrice;
		overriddenDistance = older.overriddenDistance;
		overriddenDuration = older.overriddenDuration;
		// The older extras are rewritten into this json through setExtras, which also marks this
		// copy as modified; unmodified older extras leave the server's list in place.
		if (older.extrasModified) {
			setExtras(older.getExtras());
		}
		// Status and date are not merged; the incoming copy's phase stands.
		km = older.km;
	}

	public String toLogString() {
		return "pk=" + getPk() + ", localId=" + localId + ", phase=" + status + ", ref=" + getReference();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeLong(localId);
		parcel.writeLong(localDriverId);
		parcel.writeInt(status);
		parcel.writeLong(date.getTime());
		parcel.writeValue(overriddenPrice);
		parcel.writeValue(overriddenDistance);
		parcel.writeValue(overriddenDuration);
		parcel.writeInt(extrasModified ? 1 : 0);
		parcel.writeInt(km ? 1 : 0);
		// toJson first stamps current_status, so the rebuilt copy's json agrees with its status.
		parcel.writeString(toJson().toString());
	}

	/**
	 * Parcel finds this field to rebuild bookings through the BookingData(Parcel) constructor.
	 */
	public static final Parcelable.Creator CREATOR = new BookingDataCreator();

}
