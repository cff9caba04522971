package com.dorsavia.android.driver.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import logging.Logger;

import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.db.EventLogDbAdapter;
import com.dorsavia.android.driver.db.QueryResult;
import com.dorsavia.android.driver.state.DriverStateManager;

import java.util.Date;

/**
 * The event log entity, used for registering driver events.
 */
public class EventData implements Parcelable {

  protected long id = -1;
  protected long userId = -1;
  /**
   * Defaults to construction time, so createEvent stamps the event with the current time.
   */
  protected Date date = new Date();
  protected int type = 0;
  protected String referencePk = null;
  protected int state = 0; // 0 - Default state.
  protected String event = null;


  public EventData() {}


  public EventData(final Cursor cursor) {
    // Type and state are not read from the cursor and stay at their defaults.
    try {
      this.setId(cursor.getLong(cursor.getColumnIndex("_id")));
      this.setUserId(cursor.getLong(cursor.getColumnIndex("user_id")));
      this.setDateMillis(cursor.getLong(cursor.getColumnIndex("date")));
      this.setReferencePk(cursor.getString(cursor.getColumnIndex("reference_pk")));
      this.setEvent(cursor.getString(cursor.getColumnIndex("event")));
    }
    catch (final Exception e) {
      // A failure part-way keeps the fields already set; the rest keep their defaults.
      Logger.logException("[EVENT DATA] Exception ", e);
    }
  }


  public static EventData find(final long userId, final long id) {
    return EventLogDbAdapter.getInstance(WebnetApplication.getInstance()).getByIdAndUser(userId, id);
  }


  /**
   * Queries the EventLog
   * @param userId the driver whose events are queried
   * @return result of the query
   */
  public static QueryResult query(final long userId) {
    return EventLogDbAdapter.getInstance(WebnetApplication.getInstance()).getAll(userId);
  }


  /**
   * Creates a new event in the EventLog table with the event string loaded from a StringRessource
   * @param resourceId the id of the StringRessource containing the message
   * @return rowId for the EventLog entry
   */
  public static long createEventFromResource(final int resourceId) {
    return createEvent(WebnetApplication.getInstance().getResources().getString(resourceId));
  }


  /**
   * Creates a new event in the EventLog table
   * @param message the message to log
   * @return rowId for the EventLog entry
   */
  public static long createEvent(final String message) {
    final EventData event = new EventData();
    // The owner is the current driver as reported by DriverStateManager.
    event.setUserId(DriverStateManager.getInstance(WebnetApplication.getInstance()).getDriverId());
    event.setEvent(message);

    // Returns the inserted row id. The id field of this object is not updated.
    return event.save();
  }


  /**
   * @return event id; -1 if record does not exist (yet).
   */
  public long getId() {
    return id;
  }


  public EventData setId(final long id) {
    this.id = id;

    return this;
  }


  /**
   * @return driverId, that is the owner of the object.
   */
  public long getUserId() {
    return userId;
  }


  public EventData setUserId(final long userId) {
    this.userId = userId;

    return this;
  }


  public int getType() {
    return type;
  }


  public EventData setType(final int type) {
    this.type = type;

    return this;
  }


  public String getReferencePk() {
    return referencePk;
  }


  public EventData setReferencePk(final String referencePk) {
    this.referencePk = referencePk;

    return this;
  }


  /**
   * Unboxes dateMillis, so null throws.
   */
  public EventData setDateMillis(final Long dateMillis) {
    this.date = new Date(dateMillis);

    return this;
  }


  public Date getDate() {
    return date;
  }


  public EventData setDate(final Date date) {
    this.date = date;

    return this;
  }


  public int getState() {
    return state;
  }


  public EventData setState(final int state) {
    this.state = state;

    return this;
  }


  public String getEvent() {
    return event;
  }


  public EventData setEvent(final String event) {
    this.event = event;

    return this;
  }


  /**
   * Saves the event in the db
   * @return rowId for the EventLog entry
   */
  public long save() {
    return EventLogDbAdapter.getInstance(WebnetApplication.getInstance()).insert(this);
  }


  @Override
  public int describeContents() {
    return 0;
  }


  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    // Order must match the Parcel constructor, including the second userId after referencePk.
    dest.writeLong(getId());
    dest.writeLong(getUserId());
    dest.writeInt(getType());
    dest.writeString(getReferencePk());
    dest.writeLong(getUserId());
    // The date travels as a Serializable; a null date reads back as null.
    dest.writeSerializable(getDate());
    dest.writeInt(getState());
    dest.writeString(getEvent());
  }


  EventData(Parcel in) {
    setId(in.readLong());
    setUserId(in.readLong());
    setType(in.readInt());
    setReferencePk(in.readString());
    // Reads the second userId written, replacing the first with the same value.
    setUserId(in.readLong());
    setDate((Date) in.readSerializable());
    setState(in.readInt());
    setEvent(in.readString());
  }


  public static final Parcelable.Creator CREATOR = new EventDataCreator();

}
