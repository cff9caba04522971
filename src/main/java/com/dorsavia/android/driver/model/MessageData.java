/*
 * Models one chat message that is parsed from server JSON, a stored database row or a Parcel, and
 * can be turned back into JSON. loadFromJson is the main entry: it keeps the raw object and copies
 * sender, text, type, context, ids and timestamp into fields. The timestamp is kept twice, as an
 * RFC 3339 string and as a Date, and setWhen and setWhenDate keep the two in step. The type is a
 * small int code mapped to and from three names. The static finders read message lists through the
 * shared MessageDbAdapter.
 */
package com.dorsavia.android.driver.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.Time;

import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.db.MessageDbAdapter;
import com.cylavik.util.JsonUtils;

import logging.Logger;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * Message data.
 */
public final class MessageData implements Parcelable {

	private String pk;
	private String whenString;
	private Date whenDate;
	/**
	 * 1 is operator/driver, 2 is driver/passenger, 3 is system, and 0 is anything else; see
	 * setTypeName.
	 */
	private int typeCode;
	private String senderName;
	private String senderPk;
	private String text;
	/**
	 * Boxed; loadFromJson defaults it to false when the key is absent, and the parcel turns null
	 * into false.
	 */
	private Boolean read;
	private String context;
	private String driverPk;
	private String bookingPk;

	/**
	 * The raw JSON last loaded or set, kept beside the parsed fields and sent through the parcel
	 * as a string.
	 */
	private JSONObject json;

	/**
	 * Starts at -1; nothing in this class assigns it.
	 */
	private long localId = -1;

	public MessageData() {
	}

	public MessageData(Cursor oCursor) {
		try {
			// The row's JSON is read from column index 1 and parsed through loadFromJson; an
			// exception leaves whatever fields were set before it was thrown.
			JSONObject oObject = new JSONObject(oCursor.getString(1));
			loadFromJson(oObject);
		} catch (Exception e) {
		}
	}
	
	/**
	 * The read order must match writeToParcel(). The read flag travels as a byte where 1 means
	 * true. "when", if any, is re-parsed, so whenDate is rebuilt.
	 */
	MessageData(Parcel in) {
		setPk(in.readString());
		setTypeCode(in.readInt());
		setSenderName(in.readString());
		setSenderPk(in.readString());
		setText(in.readString());
		String when = in.readString();
		if (when != null) setWhen(when);
		setContext(in.readString());
		setRead(in.readByte() == 1);
		setJsonString(in.readString());
		setDriverPk(in.readString());
		setBookingPk(in.readString());
	}

	public MessageData(String jsonString) {
		try {
			JSONObject obj = new JSONObject(jsonString);
			loadFromJson(obj);
		} catch (Exception e) {
			// On failure the partly loaded object is still returned, and the input string is
			// logged.
			Logger.error("[MESSAGE DATA] Failed to create Message from JSON string: '" + jsonString + "'", e);
		}
	}

	public static ArrayList findMessages(long userId) {
		MessageDbAdapter adapter = MessageDbAdapter.getInstance(WebnetApplication.getAppContext());
		return adapter.getAllByUser(userId);
	}

	public static ArrayList findMessagesByContext(long userId, String context) {
		MessageDbAdapter adapter = MessageDbAdapter.getInstance(WebnetApplication.getAppContext());
		return adapter.getByUserAndContext(userId, context);
	}

	public long getLocalId() {
		return localId;
	}

	public MessageData setPk(String pk) {
		this.pk = pk;
		return this;
	}
	
	public String getPk() {
		return pk;
	}

	public MessageData setContext(String context) {
		this.context = context;
		return this;
	}
	
	public String getContext() {
		return context;
	}

	public MessageData setTypeName(String typeName) {
		// TODO Better use a enum here
		int typeCode = 0;
		if (typeName != null) {
			if (typeName.equals("driver/passenger")) {
				typeCode = 2;
			} else if (typeName.equals("operator/driver")) {
				typeCode = 1;
			} else if (typeName.equals("system")) {
				typeCode = 3;
			}
		}
		setTypeCode(typeCode);
		return this;
	}

	public int getTypeCode() {
		return typeCode;
	}
	
	public MessageData setTypeCode(int typeCode) {
		this.typeCode = typeCode;
		return this;
	}

	public String getTypeName() {
		// Codes outside 1 to 3 give "???", so a message built from an unknown type name goes back
		// out as "???" rather than its original name.
		String typeName = "???";
		switch (typeCode) {
		case 3:
			typeName = "system";
			break;
		case 2:
			typeName = "driver/passenger";
			break;
		case 1:
			typeName = "operator/driver";
			break;
		}
		return typeName;
	}

	public String getSenderName() {
		return senderName;
	}
	
	public MessageData setSenderName(String senderName) {
		this.senderName = senderName;
		return this;
	}

	public String getSenderPk() {
		return senderPk;
	}
	
	public MessageData setSenderPk(String senderPk) {
		this.senderPk = senderPk;
		return this;
	}

	public String getText() {
		return text;
	}
	
	public MessageData setText(String text) {
		this.text = text;
		return this;
	}
	
	public MessageData setWhenDate(Date when) {
		whenDate = when;
		// Also stores the same instant as an RFC 3339 string with the time included, so that
		// getWhen, toJson and the parcel see it.
		Time time = new Time();
		time.set(when.getTime());
		whenString = time.format3339(false);

		return this;
	}
	public Date getWhenDate() {
		return whenDate;
	}
	
	public MessageData setWhen(String when) {
		whenString = when;
		Time time = new Time();
		// Parses the RFC 3339 text and recomputes whenDate from it, keeping both forms of the
		// timestamp aligned.
		time.parse3339(when);
		whenDate = new Date(time.toMillis(false));
		
		return this;
	}
	public String getWhen() {
		return whenString;
	}

	public MessageData setRead(Boolean read) {
		this.read = read;
		return this;
	}
	public Boolean isRead() {
		return read;
	}
	
	public String getDriverPk() {
		return driverPk;
	}
	
	public MessageData setDriverPk(String driverPk) {
		this.driverPk = driverPk;
		return this;
	}

	public String getBookingPk() {
		return bookingPk;
	}
	
	public MessageData setBookingPk(String bookingPk) {
		this.bookingPk = bookingPk;
		return this;
	}
	
	public MessageData loadFromJson(JSONObject oObject) {
		// The raw object is stored first, so getJson returns it as received even where fields take
		// defaults.
		setJson(oObject);

		JSONObject sender = JsonUtils.getJSONObject(oObject, "sender");
		// Without a sender object, senderPk and senderName keep their previous values.
		if (sender != null) {
			// The defaults "0" and "???" apply when the sender object lacks those keys.
			setSenderPk(JsonUtils.optString(sender, "pk", "0"));
			setSenderName(JsonUtils.optString(sender, "name", "???"));
		}
		setRead(JsonUtils.optBoolean(oObject, "read", Boolean.valueOf(false)));
		setText(JsonUtils.optString(oObject, "text", "???"));
		setTypeName(JsonUtils.getString(oObject, "type"));
		setContext(JsonUtils.getString(oObject, "context"));
		setPk(JsonUtils.getString(oObject, "pk"));
		setWhen(JsonUtils.getString(oObject, "when"));
		setDriverPk(JsonUtils.getString(oObject, "driver_pk"));
		setBookingPk(JsonUtils.getString(oObject, "booking_pk"));
		
		return this;
	}

	public MessageData setJsonString(String json) {
		try {
			this.json = new JSONObject(json);
		} catch (Exception e) {
		}
		return this;
	}
	
	public JSONObject getJson() {
		return json;
	}
	
	public MessageData setJson(JSONObject json) {
		this.json = json;
		return this;
	}

	public JSONObject toJson() {
		JSONObject returnObj = new JSONObject();
		try {
			// The sender is rebuilt as a nested object so the output has the shape loadFromJson
			// reads.
			JSONObject sender = new JSONObject();
			sender.put("pk", getSenderPk());
			sender.put("name", getSenderName());
			
			returnObj.put("sender", sender);
			returnObj.put("read", isRead());
			returnObj.put("text", getText());
			// Type goes out as its name and "when" as the string form of the timestamp.
			returnObj.put("type", getTypeName());
			returnObj.put("context", getContext());
			returnObj.put("pk", getPk());
			returnObj.put("when", getWhen());
			
			returnObj.put("driver_pk", getDriverPk());
			returnObj.put("booking_pk", getBookingPk());
		} catch (Exception e) {
		}
		return returnObj;
	}

	public MessageData setNow() {
		// Stamps the message with the current time through setWhenDate, which also fills in the
		// string form.
		setWhenDate(new Date(System.currentTimeMillis()));

		return this;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must stay in step with the Parcel constructor.
		dest.writeString(getPk());
		dest.writeInt(getTypeCode());
		dest.writeString(getSenderName());
		dest.writeString(getSenderPk());
		dest.writeString(getText());
		dest.writeString(getWhen());
		dest.writeString(getContext());
		// Null and false both go out as 0.
		dest.writeByte((byte) (Boolean.TRUE.equals(isRead()) ? 1 : 0));
		dest.writeString(json == null ? null : json.toString());
		dest.writeString(getDriverPk());
		dest.writeString(getBookingPk());
	}

	public static final Parcelable.Creator CREATOR = new MessageDataCreator();

}
