/*
 * Holds one ping record, made of a driver key, a creation timestamp and the ping text, and moves
 * it between Android components as a Parcelable. populateFromJson keeps the source JSON object and
 * then fills each field through its setter. setCreation keeps both the raw RFC 3339 text and a
 * parsed Date. The Parcel layout is driverPk, creation, ping and then the JSON text, and the
 * Parcel constructor reads them back in that same order.
 */
package com.dorsavia.android.driver.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.Time;

import com.cylavik.util.JsonUtils;

import logging.Logger;

import java.util.Date;

import org.json.JSONObject;

public class PingData implements Parcelable {

    protected String driverPk;
    protected String creation;
    /**
     * Kept in step with creation by setCreation; no getter exposes it here.
     */
    protected Date creationDate;
    protected String ping;
    protected JSONObject json;


    public PingData() {
    }

    /**
     * Parse errors are logged, not thrown. Fields set before the failing step keep their values
     * and later ones stay null. For example, a bad creation value leaves ping unset.
     */
    public PingData(String json) {
        try {
            populateFromJson(new JSONObject(json));
        } catch (Exception err) {
            Logger.log("[PING DATA] Failed to create PingData from JSON string: '" + json + "'", err);
        }
    }


    public String getDriverPk() {
        return driverPk;
    }

    public PingData setDriverPk(String driverPk) {
        this.driverPk = driverPk;
        return this;
    }

    /**
     * parse3339 throws on malformed text, before either field is assigned, so the previous
     * creation and creationDate survive. toMillis(false) honours the DST state that the parse
     * produced.
     */
    public PingData setCreation(String creation) {
        Time time = new Time();
        time.parse3339(creation);
        this.creation = creation;
        this.creationDate = new Date(time.toMillis(false));
        return this;
    }

    public String getCreation() {
        return creation;
    }

    public String getPing() {
        return ping;
    }

    public PingData setPing(String ping) {
        this.ping = ping;
        return this;
    }


    public PingData populateFromJson(JSONObject json) {
        this.setJson(json);
        setDriverPk(JsonUtils.getString(json, "driver_pk"));
        setCreation(JsonUtils.getString(json, "creation"));
        setPing(JsonUtils.getString(json, "ping"));
        return this;
    }


    /**
     * Text that cannot be parsed is swallowed and leaves the previous json. Unlike
     * populateFromJson, this never touches the typed fields.
     */
    public PingData setJsonString(String sJson) {
        try {
            this.json = new JSONObject(sJson);
        } catch (Exception err) {
            // ignore
        }
        return this;
    }

    public JSONObject getJson() {
        return this.json;
    }

    public PingData setJson(JSONObject json) {
        this.json = json;
        return this;
    }


    /**
     * Reads in writeToParcel's order. A null creation is skipped because parse3339 cannot take it.
     * The JSON is only restored into json, not re-applied to the fields.
     */
    PingData(Parcel in) {
        this.setDriverPk(in.readString());
        String creation = in.readString();
        if (creation != null) this.setCreation(creation);
        this.setPing(in.readString());
        this.setJsonString(in.readString());
    }

    public static final Creator CREATOR = new PingDataCreator();

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int i) {
        out.writeString(this.getDriverPk());
        out.writeString(this.getCreation());
        out.writeString(this.getPing());
        out.writeString(this.getJson() == null ? null : this.getJson().toString());
    }

}
