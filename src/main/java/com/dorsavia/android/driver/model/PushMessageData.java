/*
 * Represents one entry of the local push-message log, built from a database Cursor, from a Parcel,
 * or field by field. Static finders and the write methods go through the PushMessageLogDbAdapter
 * singleton obtained from the application instance. After each successful write, and after every
 * bulk delete, PushMessageDispatcher is told about the change: it gets the message itself, or null
 * after a delete. Defaults mark an unsaved message: ids of -1, status "new", channel "???" and a
 * receive date of now.
 */
package com.dorsavia.android.driver.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.db.PushMessageLogDbAdapter;
import com.dorsavia.android.driver.db.QueryResult;
import com.dorsavia.android.driver.state.PushMessageDispatcher;

import java.util.Date;

import org.json.JSONObject;

public class PushMessageData implements Parcelable {

    /**
     * -1 means the value has not been assigned. insert refuses any negative driverLocalId.
     */
    protected Long id = -1L;
    protected Long driverLocalId = -1L;
    protected Date receiveDate = new Date();
    protected String channel = "???";
    protected String status = "new";
    protected JSONObject payload;

    protected String type;
    protected String refId;



    public PushMessageData() {}

    /**
     * The cursor must already be positioned on a row, and the column names must match the log
     * table. A json_payload that does not parse leaves payload null.
     */
    public PushMessageData(Cursor pushMsgLog) {
        this.setId(pushMsgLog.getLong(pushMsgLog.getColumnIndex("_id")));
        this.setDriverLocalId(pushMsgLog.getLong(pushMsgLog.getColumnIndex("user_id")));
        this.setReceiveDateMillis(pushMsgLog.getLong(pushMsgLog.getColumnIndex("receive_date")));
        this.setChannel(pushMsgLog.getString(pushMsgLog.getColumnIndex("channel")));
        this.setStatus(pushMsgLog.getString(pushMsgLog.getColumnIndex("status")));
        this.setPayloadJsonString(pushMsgLog.getString(pushMsgLog.getColumnIndex("json_payload")));
        this.setType(pushMsgLog.getString(pushMsgLog.getColumnIndex("type")));
        this.setRefId(pushMsgLog.getString(pushMsgLog.getColumnIndex("ref_id")));
    }

    /**
     * Reads in the exact order that writeToParcel writes: id, receive date, driverLocalId,
     * channel, status, payload, type, refId.
     */
    PushMessageData(Parcel in) {
        this.setId(in.readLong());
        this.setReceiveDate((Date) in.readSerializable());
        this.setDriverLocalId(in.readLong());
        this.setChannel(in.readString());
        this.setStatus(in.readString());
        this.setPayloadJsonString(in.readString());
        this.setType(in.readString());
        this.setRefId(in.readString());
    }



    public static QueryResult findAllForDriver(long driverId) {
        return PushMessageLogDbAdapter.getInstance(WebnetApplication.getInstance()).getAllForUser(driverId);
    }

    public static PushMessageData findByUserAndLocalId(long driverId, long localId) {
        return PushMessageLogDbAdapter.getInstance(WebnetApplication.getInstance()).getByIdForUser(driverId, localId);
    }

    /**
     * Notifies the dispatcher with null after the bulk delete, because no single message describes
     * the change.
     */
    public static void deleteAllForDriver(long driverId) {
        PushMessageLogDbAdapter.getInstance(WebnetApplication.getInstance()).deleteByUser(driverId);

        PushMessageDispatcher.getInstance(WebnetApplication.getInstance()).dispatch(null);
    }


    public Long getId() {
        return id;
    }

    public PushMessageData setId(Long id) {
        this.id = id;
        return this;
    }

    public Long getDriverLocalId() {
        return driverLocalId;
    }

    public PushMessageData setDriverLocalId(Long driverLocalId) {
        this.driverLocalId = driverLocalId;
        return this;
    }

    public PushMessageData setReceiveDate(Date date) {
        this.receiveDate = date;
        return this;
    }

    public Date getReceiveDate() {
        return this.receiveDate;
    }

    /**
     * millis is unboxed, so a null argument throws NullPointerException. A fresh Date is created,
     * so a Date shared through setReceiveDate is not modified.
     */
    public PushMessageData setReceiveDateMillis(Long millis) {
        this.receiveDate = new Date();
        this.receiveDate.setTime(millis);
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public PushMessageData setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    /**
     * Null or malformed text throws inside the JSONObject constructor. That exception is
     * swallowed, so payload keeps its previous value.
     */
    public PushMessageData setPayloadJsonString(String sJson) {
        try {
            this.payload = new JSONObject(sJson);
        } catch (Exception err) {
            // ignore
        }
        return this;
    }

    public JSONObject getPayload() {
        return this.payload;
    }

    public PushMessageData setPayload(JSONObject json) {
        this.payload = json;
        return this;
    }

    public String getStatus() {
        return status;
    }

    public PushMessageData setStatus(String status) {
        this.status = status;
        return this;
    }

    public String getType() {
        return type;
    }

    public PushMessageData setType(String type) {
        this.type = type;
        return this;
    }

    public String getRefId() {
        return refId;
    }

    public PushMessageData setRefId(String refId) {
        this.refId = refId;
        return this;
    }


    /**
     * Persists through updateStatus and notifies the dispatcher only when the adapter reports
     * success.
     */
    public boolean save() {
        boolean result = PushMessageLogDbAdapter.getInstance(WebnetApplication.getInstance()).updateStatus(this);
        if (result)
            PushMessageDispatcher.getInstance(WebnetApplication.getInstance()).dispatch(this);
        return result;
    }

    /**
     * The default driverLocalId of -1 makes this throw. The dispatcher is notified whatever row id
     * insertMessage returns.
     */
    public long insert() {
        if (this.getDriverLocalId() < 0)
            throw new RuntimeException("DriverLocalId must be set!");
        long result = PushMessageLogDbAdapter.getInstance(WebnetApplication.getInstance()).insertMessage(this.getDriverLocalId(), this);
        PushMessageDispatcher.getInstance(WebnetApplication.getInstance()).dispatch(this);
        return result;
    }


    public static final Creator CREATOR = new PushMessageDataCreator();

    public int describeContents() {
        return 0;
    }

    /**
     * id and driverLocalId are unboxed here, so both must be non-null.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(this.getId());
        // The Date goes through Java serialization; the Parcel constructor casts it back.
        out.writeSerializable(this.getReceiveDate());
        out.writeLong(this.getDriverLocalId());
        out.writeString(this.getChannel());
        out.writeString(this.getStatus());
        out.writeString(this.getPayload() == null ? null : this.getPayload().toString());
        out.writeString(this.getType());
        out.writeString(this.getRefId());
    }

}
