/*
 * Models a driver's vehicle. The JSON object, as it comes from the server, is the source for
 * nearly every field. populateFromJson keeps that object and copies it into typed fields, applying
 * defaults and converting RFC 3339 dates. A local database row stores the JSON plus _id,
 * local_driver_id and an is_active column that overrides the JSON flag. Only localId and the JSON
 * text cross a Parcel, so after unparceling localDriverId stays -1 and the active flag comes from
 * the JSON. activate keeps at most one vehicle active per driver by clearing the previous one
 * under a lock on the adapter.
 */
package com.dorsavia.android.driver.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.Time;

import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.db.QueryResult;
import com.dorsavia.android.driver.db.VehicleDbAdapter;
import com.cylavik.util.JsonUtils;

import logging.Logger;

import java.util.Date;

import org.json.JSONObject;

public final class VehicleData implements Parcelable {

    private long localId = -1;                          // local id, NOT server id!
    private long localDriverId = -1;                    // local id, NOT server id!
    private String pk;
    private String description;
    private Date licenseExpiryDate;
    private int year;
    private String registration;
    private int maxPassengers;
    private int maxLuggage;
    /**
     * Boxed Boolean; setActive(null) is accepted and stored as is.
     */
    private Boolean active = false;

    private String licenseNumber;
    private double insurancePremium;
    private Date insuranceExpiryDate;

    private Date motExpiryDate;
    private Date roadTaxExpiryDate;

    private VehicleColor color;
    private String typePk;
    private String modelPk;
    /**
     * 0 for unknown or missing, 1 for "driver", 2 for "fleet", as mapped by
     * setOwnershipFromString.
     */
    private int ownership = 0;
    private JSONObject json;


    public VehicleData() {
    }

    /**
     * Fields come from the stored JSON, except the active flag, which activate() writes to its own
     * column. A row with unparsable JSON leaves them at their defaults, and only a warning is logged.
     */
    public VehicleData(Cursor cursor) {
        this.setLocalId(cursor.getLong(cursor.getColumnIndex("_id")));
        this.setLocalDriverId(cursor.getLong(cursor.getColumnIndex("local_driver_id")));
        this.parseJsonString(cursor.getString(cursor.getColumnIndex("json")));
        // Runs after the JSON parse so that the is_active column wins over the JSON's is_active; 1
        // means true and any other value means false.
        this.setActive(cursor.getInt(cursor.getColumnIndex("is_active")) == 1);
    }

    public VehicleData(JSONObject json) {
        this.populateFromJson(json);
    }

    /**
     * localDriverId is not restored and stays -1, so calling insert on an unparceled object
     * throws.
     */
    VehicleData(Parcel in) {
        this.setLocalId(in.readLong());
        this.setJsonString(in.readString());
    }


    public static VehicleData findById(Long id) {
        return VehicleDbAdapter.getInstance(WebnetApplication.getInstance()).getById(id);
    }

    public static QueryResult findAllForDriver(long driverId) {
        return VehicleDbAdapter.getInstance(WebnetApplication.getInstance()).getAllForDriver(driverId);
    }

    /**
     * Deletes all the driver's vehicles.
     */
    public static boolean deleteByDriver(long driverId) {
        return VehicleDbAdapter.getInstance(WebnetApplication.getInstance()).deleteByDriver(driverId);
    }


    /**
     * Same as setJsonString, except that failures are logged as a warning instead of being
     * ignored.
     */
    private void parseJsonString(String vehicleJson) {
        try {
            this.populateFromJson(new JSONObject(vehicleJson));
        } catch (Exception err) {
            Logger.warn("[VEHICLE DATA] Failed to create Vehicle from JSON string: '" + vehicleJson + "'");
        }
    }


    public Long getLocalId() {
        return this.localId;
    }

    /**
     * The Long is unboxed into a primitive field, so a null argument throws NullPointerException.
     */
    public VehicleData setLocalId(Long id) {
        this.localId = id;
        return this;
    }

    public Long getLocalDriverId() {
        return this.localDriverId;
    }

    public VehicleData setLocalDriverId(Long localDriverId) {
        this.localDriverId = localDriverId;
        return this;
    }

    public String getPk() {
        return pk;
    }

    public VehicleData setPk(String pk) {
        this.pk = pk;
        return this;
    }

    public VehicleColor getColor() {
        return color;
    }

    /**
     * Each call builds a new VehicleColor, which refills the shared static color map. A null name
     * throws inside VehicleColor.setName.
     */
    public VehicleData setColorName(String color) {
        this.color = new VehicleColor(color);
        return this;
    }

    public String getDescription() {
        return description;
    }

    public VehicleData setDescription(String description) {
        this.description = description;
        return this;
    }

    public int getMaxPassengers() {
        return maxPassengers;
    }

    public VehicleData setMaxPassengers(int maxPassengers) {
        this.maxPassengers = maxPassengers;
        return this;
    }

    public int getMaxLuggage() {
        return maxLuggage;
    }

    public VehicleData setMaxLuggage(int maxLuggage) {
        this.maxLuggage = maxLuggage;
        return this;
    }

    public String getRegistration() {
        return registration;
    }

    public VehicleData setRegistration(String registration) {
        this.registration = registration;
        return this;
    }

    public int getYear() {
        return year;
    }

    public VehicleData setYear(int year) {
        this.year = year;
        return this;
    }

    public VehicleData setLicenseNumber(String licenseNumber) {
        // Null is stored as an empty string, so the field is never null after this call.
        this.licenseNumber = (licenseNumber == null) ? "" : licenseNumber;
        return this;
    }

    public VehicleData setLicenseExpiryDate(String lisenceExpiryDateString) {
        // An empty string clears the date. Anything else goes through parse3339, which throws on
        // null or malformed text. Inside populateFromJson that exception stops every later field
        // from being set.
        if ("".equals(lisenceExpiryDateString)) { this.licenseExpiryDate = null; }
        else {
            Time time = new Time();
            time.parse3339(lisenceExpiryDateString);
            this.licenseExpiryDate = new Date(time.toMillis(false));
        }
        return this;
    }

    public VehicleData setInsurancePremium(double insurancePremium) {
        this.insurancePremium = insurancePremium;
        return this;
    }

    public VehicleData setInsuranceExpiryDate(String insuranceExpirySting) {
        // Same rules as setLicenseExpiryDate: an empty string clears the date and other text must
        // be RFC 3339.
        if ("".equals(insuranceExpirySting)) { this.insuranceExpiryDate = null; }
        else {
            Time time = new Time();
            time.parse3339(insuranceExpirySting);
            this.insuranceExpiryDate = new Date(time.toMillis(false));
        }
        return this;
    }

    public VehicleData setMotExpiryDate(String motExpiryDAteString) {
        // Same empty-string and parse rules as the other expiry dates.
        if ("".equals(motExpiryDAteString)) { this.motExpiryDate = null; }
        else {
            Time time = new Time();
            time.parse3339(motExpiryDAteString);
            this.motExpiryDate = new Date(time.toMillis(false));
        }
        return this;
    }


    public VehicleData setRoadTaxExpiryDate(String roadTaxExpiryDateString) {
        // Same empty-string and parse rules as the other expiry dates.
        if ("".equals(roadTaxExpiryDateString)) { this.roadTaxExpiryDate = null; }
        else {
            Time time = new Time();
            time.parse3339(roadTaxExpiryDateString);
            this.roadTaxExpiryDate = new Date(time.toMillis(false));
        }
        return this;
    }

    public String getTypePk() {
        return typePk;
    }

    public VehicleData setTypePk(String typePk) {
        this.typePk = typePk;
        return this;
    }

    public String getModelPk() {
        return modelPk;
    }

    public VehicleData setModelPk(String modelPk) {
        this.modelPk = modelPk;
        return this;
    }

    public VehicleData setActive(Boolean active) {
        this.active = active;
        return this;
    }

    public Boolean isActive() {
        return this.active;
    }

    public VehicleData setOwnershipFromString(String ownership) {
        // "fleet" gives 2 and "driver" gives 1. Anything else, including null or a different case
        // such as "Fleet", gives 0.
        return setOwnership( ("fleet".equals(ownership)) ? 2 : ("driver".equals(ownership)) ? 1 : 0);
    }

    public VehicleData setOwnership(int ownership) {
        this.ownership = ownership;
        return this;
    }

    public JSONObject getJson() {
        return this.json;
    }

    public VehicleData setJson(JSONObject jsonObject) {
        this.json = jsonObject;
        return this;
    }

    public VehicleData setJsonString(String jsonString) {
        try {
            // A parse failure is swallowed, and fields assigned before the failing setter keep
            // their new values.
            this.populateFromJson(new JSONObject(jsonString));
        } catch (Exception err) {
            // ignore
        }
        return this;
    }

    /**
     * json is stored first, so getJson returns the new object even if a later setter throws.
     * Missing numbers default to year 0, three passengers, one piece of luggage and a premium of
     * zero. is_active defaults to false. The whole JSON is logged each time.
     */
    public VehicleData populateFromJson(JSONObject vehicleJson) {
        this.setJson(vehicleJson);
        Logger.log("[VEHICLE DATA] Vehicle data: " + vehicleJson.toString());
        this.setPk(JsonUtils.getString(vehicleJson, "pk"));
        this.setDescription(JsonUtils.getString(vehicleJson, "description"));
        this.setLicenseExpiryDate(JsonUtils.getString(vehicleJson, "license_expiry_date"));
        this.setYear(JsonUtils.optInt(vehicleJson, "year", 0));
        this.setRegistration(JsonUtils.getString(vehicleJson, "registration"));
        this.setMaxPassengers(JsonUtils.optInt(vehicleJson, "max_passengers", 3));
        this.setMaxLuggage(JsonUtils.optInt(vehicleJson, "max_luggage", 1));
        this.setLicenseNumber(JsonUtils.getString(vehicleJson, "license_number"));
        this.setRoadTaxExpiryDate(JsonUtils.getString(vehicleJson, "road_tax_expiry"));
        this.setInsuranceExpiryDate(JsonUtils.getString(vehicleJson, "insurance_expiry_date"));
        this.setMotExpiryDate(JsonUtils.getString(vehicleJson, "mot_expiry_date"));
        this.setInsurancePremium(JsonUtils.getDoubleOrZero(vehicleJson, "insurance_premium"));
        this.setColorName(JsonUtils.getString(vehicleJson, "color"));
        this.setModelPk(JsonUtils.getString(vehicleJson, "model_pk"));
        this.setTypePk(JsonUtils.getString(vehicleJson, "type_pk"));
        this.setActive(JsonUtils.optBoolean(vehicleJson, "is_active", false));
        this.setOwnershipFromString(JsonUtils.getString(vehicleJson, "ownership"));
        return this;
    }



    /**
     * Lock on the adapter object from getInstance so that callers sharing it run this
     * read-then-write one at a time. If the previous vehicle cannot be deactivated, only a warning
     * is logged and this one is still activated. The result is this vehicle's update.
     * driverLocalId is not compared with this object's localDriverId.
     */
    public boolean activate(long driverLocalId) {
        VehicleDbAdapter db = VehicleDbAdapter.getInstance(WebnetApplication.getInstance());
        synchronized (db) {
            VehicleData prevActive = db.getActiveByDriver(driverLocalId);
            if (prevActive != null) {
                prevActive.setActive(false);
                if (!prevActive.update())
                    Logger.warn("[VEHICLE DATA] marking previous active vehicle inactive failed");
            }

            this.setActive(true);
            return this.update();
        }
    }


    public long insert() {
        // Requires localDriverId to be set. It stays -1 for objects built from JSON or from a
        // Parcel unless setLocalDriverId is called.
        if (this.getLocalDriverId() == -1) throw new RuntimeException("Cannot insert data that has a valid localId set.");
        return VehicleDbAdapter.getInstance(WebnetApplication.getInstance()).insertVehicle(this);
    }

    public boolean update() {
        // Every update, including activation, goes through the adapter's updateActive.
        return VehicleDbAdapter.getInstance(WebnetApplication.getInstance()).updateActive(this);
    }


    public static final Creator CREATOR = new VehicleDataCreator();

    public int describeContents() {
        return 0;
    }

    /**
     * Field order must match the Parcel constructor: localId,
     * then the JSON text.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(this.getLocalId());
        out.writeString(this.getJson() == null ? null : this.getJson().toString());
    }

}
