/*
 * Represents a driver's profile. It is built from a database row by fromCursor, from server JSON
 * by fromJson, or from a Parcel. It is written back through the DriverProfileDbAdapter singleton,
 * which every finder and the save, update and delete calls fetch from the WebnetApplication
 * instance. Tracking settings arrive as strings or ints and are stored as int codes. The setter
 * keeps frequency at 5 or above. The tracking interval, the license expiry check and the display
 * name are derived from the fields on each call.
 */
package com.dorsavia.android.driver.model;

import android.app.AlarmManager;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import logging.Logger;

import com.dorsavia.android.driver.api.ApiHost;
import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.db.DriverProfileDbAdapter;
import com.dorsavia.android.driver.db.QueryResult;
import com.dorsavia.android.driver.util.GeoUtils;
import com.cylavik.util.JsonUtils;

import java.util.Locale;

import org.json.JSONObject;

public class DriverProfileData implements Parcelable {

  /**
   * Starts at -1 until a cursor, parcel or setId gives it a value.
   */
  protected long id = -1;
  protected String pk = "";
  protected String login = "";
  protected String pin = "";
  protected String name = "";
  protected String licenseExpireDate = null;
  protected String accessToken = "";
  protected String refreshToken = "";
  protected String trackingEntityId = "";
  /**
   * Evaluated for each new instance, so a profile built without a client id takes whatever
   * ApiHost.getHost() returns at that moment.
   */
  protected String clientId = ApiHost.getHost();
  /**
   * setTrackingSource(String) stores 0 for "api" and 1 for "google-tracks".
   */
  protected int trackingSource = 0;
  /**
   * The field default bypasses setFrequency, so the 5 minimum only applies to values set later.
   */
  protected int frequency = 10;
  /**
   * setFrequencyUnit(String) maps "meters" to 0 and "seconds" to 1; any other string leaves this
   * value unchanged.
   */
  protected int frequencyUnit = 20;
  /**
   * 0 means unset, and getTrackingInterval then derives a value from frequency.
   */
  protected int trackingInterval = 0;
  protected String status = "";
  protected int appMode = 1;
  protected Boolean active = false;


  public DriverProfileData() {}


  public DriverProfileData(final Cursor cursor) {
    fromCursor(cursor);
  }


  public DriverProfileData(final JSONObject json) {
    fromJson(json);
  }


  /**
   * Looks the profile up by row id through the adapter singleton; the result depends entirely on
   * DriverProfileDbAdapter.getById.
   */
  public static DriverProfileData findById(final long id) {
    return DriverProfileDbAdapter.getInstance(WebnetApplication.getInstance()).getById(id);
  }


  public static QueryResult queryAll() {
    return DriverProfileDbAdapter.getInstance(WebnetApplication.getInstance()).getAll();
  }


  public long getId() {
    return id;
  }


  public DriverProfileData setId(final long id) {
    this.id = id;

    return this;
  }


  public String getPk() {
    return pk;
  }


  public DriverProfileData setPk(final String pk) {
    this.pk = pk;

    return this;
  }


  public String getLogin() {
    return login;
  }


  public DriverProfileData setLogin(final String login) {
    this.login = login;

    return this;
  }


  public String getLicenseExpireDate() {
    return licenseExpireDate;
  }


  public DriverProfileData setLicenseExpireDate(final String licenseExpireDate) {
    this.licenseExpireDate = licenseExpireDate;

    return this;
  }


  public boolean isLicenseExpired() {
    final Long licenseExpiryMilliSeconds = GeoUtils.parseRfc3339(licenseExpireDate);

    final long nowTimeInMilliSeconds = System.currentTimeMillis();

    Logger.debug(String.format(Locale.getDefault(),
        "[DRIVER PROFILE DATA] nowTime:%d License Expiry date:%d",
        nowTimeInMilliSeconds, licenseExpiryMilliSeconds));

    // The check fires from seven days before the expiry: with expiry in 3 days, expiry minus 7
    // days lies 4 days in the past, so this returns true. A null parse result always gives false.
    if (licenseExpiryMilliSeconds != null &&
        licenseExpiryMilliSeconds - AlarmManager.INTERVAL_DAY * 7 < nowTimeInMilliSeconds) {
      Logger.debug("[DRIVER PROFILE DATA] returning true, license expired");
      return true;
    } else {
      Logger.debug("[DRIVER PROFILE DATA] returning false, license not expired or could not retrieve/parse the license expiry date");
      return false;
    }

  }


  public String getName() {
    return name;
  }


  public DriverProfileData setName(final String name) {
    this.name = name;

    return this;
  }


  public String getPin() {
    return pin;
  }


  public DriverProfileData setPin(final String pin) {
    this.pin = pin;

    return this;
  }


  public String getAccessToken() {
    return accessToken;
  }


  public DriverProfileData setAccessToken(final String accessToken) {
    this.accessToken = accessToken;

    return this;
  }


  public String getRefreshToken() {
    return refreshToken;
  }


  public DriverProfileData setRefreshToken(final String refreshToken) {
    this.refreshToken = refreshToken;

    return this;
  }


  public String getStatus() {
    return status;
  }


  public DriverProfileData setStatus(final String status) {
    this.status = status;

    return this;
  }


  /**
   * The constant is compared first, so a null status gives false instead of throwing.
   */
  public Boolean isStatusNone() {
    return "NONE".equals(status);
  }


  public DriverProfileData setTrackingEntityId(final String trackingEntityId) {
    this.trackingEntityId = trackingEntityId;

    return this;
  }


  public String getTrackingEntityId() {
    return trackingEntityId;
  }


  public int getAppMode() {
    return appMode;
  }


  public DriverProfileData setAppMode(final int appMode) {
    this.appMode = appMode;

    return this;
  }


  public String getClientId() {
    return clientId;
  }


  public DriverProfileData setClientId(final String clientId) {
    this.clientId = clientId;

    return this;
  }


  /**
   * Modify tracking source
   * @param trackingSource "api"/"google-tracks"
   */
  public DriverProfileData setTrackingSource(final String trackingSource) {
    // Strings other than these two leave the current source code unchanged.
    if ("api".equals(trackingSource)) {
      this.trackingSource = 0;
    }
    else if ("google-tracks".equals(trackingSource)) {
      this.trackingSource = 1;
    }

    return this;
  }


  public int getTrackingSource() {
    return trackingSource;
  }


  public DriverProfileData setTrackingSource(final int trackingSource) {
    this.trackingSource = trackingSource;

    return this;
  }


  public DriverProfileData setFrequency(final int frequency) {
    // Make sure frequency has a minimum value of 5.
    this.frequency = frequency < 5 ? 5 : frequency;

    return this;
  }


  public int getFrequency() {
    return frequency;
  }


  public DriverProfileData setTrackingInterval(final int trackingInterval) {
    this.trackingInterval = trackingInterval;

    return this;
  }


  /**
   * Interval between tracking updates; if unset, four times the frequency, at most 60.
   * @return (client) interval between tracking updates
   */
  public int getTrackingInterval() {
    // With frequency 10 and no interval set this returns min(60, 40) = 40; with frequency 20 it
    // returns min(60, 80) = 60.
    return (trackingInterval == 0) ? Math.min(60, frequency * 4) : trackingInterval;
  }


  /**
   * FrequencyUnit: 0 for meters and 1 for seconds
   */
  public DriverProfileData setFrequencyUnit(final String frequencyUnit) {
    if ("meters".equals(frequencyUnit)) {
      this.frequencyUnit = 0;
    }
    else if ("seconds".equals(frequencyUnit)) {
      this.frequencyUnit = 1;
    }

    return this;
  }


  public int getFrequencyUnit() {
    return frequencyUnit;
  }


  public DriverProfileData setFrequencyUnit(final int frequencyUnit) {
    this.frequencyUnit = frequencyUnit;

    return this;
  }


  public Boolean hasStatus(final String status) {
    return this.status.equals(status);
  }


  public DriverProfileData setActive(final boolean active) {
    this.active = active;

    return this;
  }


  public Boolean getActive() {
    return active;
  }


  public String getDisplayName() {
    final String login = this.getLogin();

    // A null or empty name falls back to the login.
    if (name != null && name.length() > 0) {
      return name;
    } else {
      return login;
    }
  }


  /**
   * Reads only the cursor's current row, so the caller must position the cursor first. Column
   * indexes are looked up by name on each call.
   */
  public DriverProfileData fromCursor(final Cursor cursor) {
    final int idIdx = cursor.getColumnIndex("_id");
    final int loginIdx = cursor.getColumnIndex("login");
    final int nameIdx = cursor.getColumnIndex("name");
    final int pinIdx = cursor.getColumnIndex("pin");
    final int accessTokenIdx = cursor.getColumnIndex("access_token");
    final int refreshTokenIdx = cursor.getColumnIndex("refresh_token");
    final int pkIdx = cursor.getColumnIndex("pk");
    final int trackingFrequencyIdx = cursor.getColumnIndex("tracking_frequency");
    final int emailIdx = cursor.getColumnIndex("email");
    final int statusIdx = cursor.getColumnIndex("status");

    setId(cursor.getLong(idIdx));
    setLogin(cursor.getString(loginIdx));
    setName(cursor.getString(nameIdx));
    setStatus(cursor.getString(pinIdx));
    setRefreshToken(cursor.getString(refreshTokenIdx));
    setAccessToken(cursor.getString(accessTokenIdx));
    setPk(cursor.getString(pkIdx));
    // This goes through setFrequency, so stored values below 5 are read back as 5.
    setFrequency(cursor.getInt(trackingFrequencyIdx));
    setPin(cursor.getString(emailIdx));
    setAppMode(cursor.getInt(statusIdx));

    return this;
  }


  /**
   * Overwrites pk, login, name, pin and tracking entity id. Tracking source, frequency, interval,
   * tokens and status keep their current values.
   */
  public DriverProfileData fromJson(final JSONObject json) {
    setPk(JsonUtils.getString(json, "pk"));
    setLogin(JsonUtils.getString(json, "username"));
    setName(JsonUtils.getString(json, "name"));
    setPin(JsonUtils.getString(json, "email"));
    setTrackingEntityId(JsonUtils.getString(json, "tracking_entity_id"));

    // The license date changes only when the key is present, so calling fromJson on an existing
    // profile keeps its earlier date if the JSON leaves the key out.
    if (json.has("license_expire_date")) {
      final String LICENSE_EXPIRE_DATE_NULLSAFE = JsonUtils.optString(json, "license_expire_date", null);

      setLicenseExpireDate(LICENSE_EXPIRE_DATE_NULLSAFE);
    }

    return this;
  }


  /**
   * Copies certain data from another DriverProfileData entities.
   */
  public DriverProfileData copyFrom(final DriverProfileData profile) {
    // Copies only these six settings; id, pk, login, name, tokens, status, client id, app mode,
    // interval and active stay as they were. Frequency passes through the clamping setter.
    this.setTrackingEntityId(profile.getTrackingEntityId());
    this.setPin(profile.getPin());
    this.setLicenseExpireDate(profile.getLicenseExpireDate());
    this.setTrackingSource(profile.getTrackingSource());
    this.setFrequency(profile.getFrequency());
    this.setFrequencyUnit(profile.getFrequencyUnit());

    return this;
  }


  /**
   * Add the profile to database.
   * @return success of the operation
   */
  public boolean save() {
    return DriverProfileDbAdapter.getInstance(WebnetApplication.getInstance()).replace(this);
  }


  public boolean delete() {
    return DriverProfileDbAdapter.getInstance(WebnetApplication.getInstance()).deleteProfile(this);
  }


  /**
   * Updates the entity in the db.
   * @return true if entity successfully updated
   */
  public boolean update() {
    return DriverProfileDbAdapter.getInstance(WebnetApplication.getInstance()).update(this);
  }


  @Override
  public int describeContents() {
    return 0;
  }


  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    // The order of these writes must match the reads in the Parcel constructor exactly, because
    // Parcel values are read by position.
    dest.writeLong(getId());
    dest.writeString(getPk());
    dest.writeString(getLogin());
    dest.writeString(getPin());
    dest.writeString(getName());
    dest.writeString(getRefreshToken());
    dest.writeString(getAccessToken());
    dest.writeString(getStatus());
    dest.writeInt(getAppMode());
    dest.writeString(getTrackingEntityId());
    dest.writeInt(getTrackingSource());
    dest.writeInt(getFrequency());
    // This writes the derived interval, not the raw field. A profile with interval 0 and frequency
    // 10 parcels 40, so the rebuilt copy holds 40 explicitly and no longer tracks later frequency
    // changes.
    dest.writeInt(getTrackingInterval());
    dest.writeInt(getFrequencyUnit());
    dest.writeString(getClientId());
    dest.writeString(getLicenseExpireDate());
    // active is written as byte 1 for true and 0 for false.
    dest.writeByte((byte)(getActive() ? 1 : 0));
  }


  DriverProfileData(Parcel in) {
    setId(in.readLong());
    setPk(in.readString());
    setLogin(in.readString());
    setPin(in.readString());
    setName(in.readString());
    setRefreshToken(in.readString());
    setAccessToken(in.readString());
    setStatus(in.readString());
    setAppMode(in.readInt());
    setTrackingEntityId(in.readString());
    setTrackingSource(in.readInt());
    // Reading back goes through setFrequency, so its minimum of 5 applies again.
    setFrequency(in.readInt());
    setTrackingInterval(in.readInt());
    setFrequencyUnit(in.readInt());
    setClientId(in.readString());
    setLicenseExpireDate(in.readString());
    setActive(in.readByte() == 1);
  }


  /**
   * Android's Parcelable contract requires this public static CREATOR field to rebuild profiles
   * from a Parcel.
   */
  public static final Parcelable.Creator CREATOR = new DriverProfileDataCreator();

}
