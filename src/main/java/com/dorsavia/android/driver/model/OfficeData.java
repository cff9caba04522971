/*
 * Represents one office a driver is attached to, built from server JSON, a database row or a
 * Parcel, and stored through the shared OfficeDbAdapter. loadFromJson takes pk, name and driver
 * stage out of the JSON and keeps the whole object; extras and settings are parsed from that
 * object on each call. localId and driverLocalId start at -1. save requires an unsaved record with
 * a driver id and inserts it, while update writes an existing one. The static helpers look offices
 * up by id, pk or stage, and delete by stage, each scoped to a driver's local id.
 */
package com.dorsavia.android.driver.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.db.OfficeDbAdapter;
import com.dorsavia.android.driver.db.QueryResult;
import com.dorsavia.android.driver.status.DriverStatusParser;
import com.cylavik.util.JsonUtils;

import logging.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Office data.
 */
public class OfficeData implements Parcelable {

	/**
	 * -1 means the record has not been stored; save checks this.
	 */
	private long localId = -1;
	private long driverLocalId = -1;
	private String pk;
	private String name;
	/**
	 * Stored as an integer code; names are converted through DriverStatusParser.
	 */
	private int driverStage = 0;

	private JSONObject json = null;

	/**
	 * The JSON column is kept as it is, so pk, name and stage come from their own columns (the
	 * stage column is the one update() writes).
	 */
	public OfficeData(Cursor oCursor) {
		setLocalId(oCursor.getLong(oCursor.getColumnIndex("_id")));
		setDriverLocalId(oCursor.getLong(oCursor.getColumnIndex("local_driver_id")));
		setPk(oCursor.getString(oCursor.getColumnIndex("pk")));
		setName(oCursor.getString(oCursor.getColumnIndex("name")));
		setDriverStage(oCursor.getInt(oCursor.getColumnIndex("driver_stage")));
		String encodedOfficeJson = oCursor.getString(oCursor.getColumnIndex("json"));
		try {
			this.json = new JSONObject(encodedOfficeJson);
		} catch (JSONException e) {
			// On a parse failure there is no json.
			Logger.error("[OFFICE DATA] failed to restore json from the db, officePk = " + getPk(), e);
		}
	}

	OfficeData(Parcel in) {
		setPk(in.readString());
		setName(in.readString());
		// The read order must match writeToParcel: pk, name, stage, localId, driverLocalId, then
		// json.
		setDriverStage(Integer.valueOf(in.readInt()));
		setLocalId(Long.valueOf(in.readLong()));
		setDriverLocalId(Long.valueOf(in.readLong()));

		// An empty string is skipped. A non-empty one is kept as it is, after the parcelled pk,
		// name and stage.
		String jsonDataString = in.readString();
		if (jsonDataString != null) {
			try {
				if (jsonDataString.length() > 0) {
					this.json = new JSONObject(jsonDataString);
				}
			} catch (JSONException e) {
				Logger.error("[OFFICE DATA] failed to create json from the parcel, officePk = " + getPk(), e);
			}
		}
	}

	public OfficeData(JSONObject oObject) {
		loadFromJson(oObject);
	}

	public static OfficeData find(long driverLocalId, long localId) {
		OfficeDbAdapter adapter = OfficeDbAdapter.getInstance(WebnetApplication.getAppContext());
		return adapter.getByIdAndDriver(driverLocalId, localId);
	}

	public static OfficeData findByPk(long driverLocalId, String officePk) {
		OfficeDbAdapter adapter = OfficeDbAdapter.getInstance(WebnetApplication.getAppContext());
		return adapter.getByPkAndDriver(driverLocalId, officePk);
	}

	/**
	 * The returned result holds an open cursor; countByStage shows the closing of both the cursor
	 * and the result after use.
	 */
	public static QueryResult openCursor(long driverLocalId, Integer stage) {
		OfficeDbAdapter adapter = OfficeDbAdapter.getInstance(WebnetApplication.getAppContext());
		return adapter.getByStage(driverLocalId, stage.intValue());
	}

	public static void deleteByStages(long driverLocalId, int[] stagesToDelete) {
		OfficeDbAdapter adapter = OfficeDbAdapter.getInstance(WebnetApplication.getAppContext());
		adapter.deleteByStages(driverLocalId, stagesToDelete);
	}

	public static int countByStage(long driverLocalId, int stage) {
		QueryResult qr = openCursor(driverLocalId, stage);
		// TODO Use a simple COUNT query instead
		int itemCount = 0;
		if (qr != null) {
			Cursor cursor = qr.getCursor();
			if (cursor != null) {
				// Counts by loading the matching rows; a null result or cursor counts as 0.
				itemCount = cursor.getCount();
				cursor.close();
			}
			qr.close();
		}
		return itemCount;
	}

	public String getPk() {
		return pk;
	}
	public OfficeData setPk(String pk) {
		this.pk = pk;
		return this;
	}

	public JSONObject getJson() {
		return json;
	}
	public OfficeData setJson(JSONObject json) {
		// Unlike the other setters, this reparses the object, so pk, name and stage are
		// overwritten from it.
		loadFromJson(json);
		return this;
	}

	public String getName() {
		return name;
	}
	public OfficeData setName(String name) {
		this.name = name;
		return this;
	}

	public long getLocalId() {
		return localId;
	}
	public OfficeData setLocalId(Long localId) {
		this.localId = localId;
		return this;
	}

	public long getDriverLocalId() {
		return driverLocalId;
	}
	public OfficeData setDriverLocalId(Long driverLocalId) {
		this.driverLocalId = driverLocalId;
		return this;
	}

	public OfficeData setDriverStageByName(String stageName) {
		return setDriverStage(Integer.valueOf(DriverStatusParser.parseStatus(stageName)));
	}

	public Integer getDriverStage() {
		return Integer.valueOf(driverStage);
	}

	public OfficeData setDriverStage(Integer stage) {
		driverStage = stage.intValue();
		return this;
	}

	/**
	 * Builds new ExtraData objects on every call, each tagged with this office's pk; e.g. an
	 * "extras" array of three objects gives a list of three. A malformed entry ends the loop, so
	 * the earlier entries are kept and the later ones dropped. With no json or no extras key the
	 * list is empty.
	 */
	public ArrayList<ExtraData> getExtras() {
		// FIXME: this should cache the value!
		ArrayList<ExtraData> extras = new ArrayList<ExtraData>();
		if (json != null && json.has("extras")) {
			try { // FIXME use JsonUtils
				// ok, let's get the extras
				JSONArray jExtras = json.getJSONArray("extras");
				for (int i = 0; i < jExtras.length(); i++) {
					ExtraData oExtra = new ExtraData(pk, jExtras.getJSONObject(i));
					extras.add(oExtra);
				}
			} catch (JSONException e) {
				Logger.error("[OFFICE DATA] error in reading extras", e);
			}

		}
		return extras;
	}

	/**
	 * Returns null when there is no json, no settings key, or settings is not an object.
	 */
	public OfficeSettingsData getSettings() {
		// FIXME a lot of code duplication here, and in getExtras()!
		if (json != null && json.has("settings")) {
			try { // FIXME use JsonUtils
				JSONObject jSettings = json.getJSONObject("settings");
				return new OfficeSettingsData(pk, jSettings);

			} catch (JSONException e) {
				Logger.error("[OFFICE DATA] error in reading settings", e);
			}

		}

		return null;
	}

	private void loadFromJson(JSONObject oObject) {
		setPk(JsonUtils.getString(oObject, "pk"));
		setName(JsonUtils.getString(oObject, "name"));
		// The stage arrives as a name and is stored as the parsed code.
		setDriverStageByName(JsonUtils.getString(oObject, "driver_stage"));
		this.json = oObject;
	}

	public long save() {
		// A localId of 0 or more means the row already exists, e.g. after loading from a cursor;
		// such records go through update instead.
		if (getLocalId() >= 0) {
			throw new RuntimeException("Record already in database, use update instead");
		}
		if (getDriverLocalId() < 0) {
			throw new RuntimeException("DriverLocalId must be set!");
		}

		OfficeDbAdapter adapter = OfficeDbAdapter.getInstance(WebnetApplication.getAppContext());
		// Returns whatever the adapter's insert returns; this method does not change localId.
		return adapter.insert(this);
	}

	public boolean update() {
		OfficeDbAdapter adapter = OfficeDbAdapter.getInstance(WebnetApplication.getAppContext());
		return adapter.update(this);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(getPk());
		parcel.writeString(getName());
		// The Integer from getDriverStage is auto-unboxed here.
		parcel.writeInt(getDriverStage());

		parcel.writeLong(getLocalId());
		parcel.writeLong(getDriverLocalId());
		// A null json goes out as a null string, which the Parcel constructor skips.
		parcel.writeString(getJson() == null ? null : getJson().toString());
	}

	public static final Parcelable.Creator CREATOR = new OfficeDataCreator();

}
