/*
 * Keeps a per-user log of events in the event_log table and converts rows to and from EventData. A
 * lazily created singleton serializes access by locking on itself, and it opens and closes the
 * database around each single-row operation. getAll instead leaves the database open for the
 * returned QueryResult. Upgrades discard the table together with its contents.
 */
package com.dorsavia.android.driver.db;

import logging.Logger;
import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorsavia.android.driver.model.EventData;

public class EventLogDbAdapter extends BaseDbAdapter {

    public static final String EVENT_LOG_DATABASE_TABLE = "event_log";

    /**
     * Projection for reads; it lists every column of the table created below.
     */
    protected static final String[] eventLogColumns={ "_id", "user_id", "date", "reference_type", "reference_pk", "event", "event_type" };

    private static volatile EventLogDbAdapter instance = null;

    private EventLogDbAdapter(Application mApplication) {
        this.application = mApplication;
    }

    public static EventLogDbAdapter getInstance(Application mApplication) {
        if (EventLogDbAdapter.instance == null) {
            synchronized(EventLogDbAdapter.class) {
                if (EventLogDbAdapter.instance == null) {
                    EventLogDbAdapter.instance = new EventLogDbAdapter(mApplication);
                }
            }
        }

        return EventLogDbAdapter.instance;
    }

    public static void createTable(SQLiteDatabase db) {
        // SQLite reads "INTEGER KEY" and similar as the column's declared type name. The date
        // column receives epoch milliseconds from insert.
        db.execSQL("CREATE TABLE "+EVENT_LOG_DATABASE_TABLE+"("
                + "_id INTEGER PRIMARY KEY,"
                + "user_id INTEGER KEY,"
                + "date DATE KEY,"
                + "reference_type INTEGER KEY,"
                + "reference_pk TEXT,"
                + "event_type INTEGER KEY,"
                + "event TEXT)");
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS '"+EVENT_LOG_DATABASE_TABLE+"'" );
    }

    /**
     * Both version numbers are ignored: every upgrade drops the table and rebuilds it empty.
     */
    public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropTable(db);  // delete old version
        createTable(db); // create with new definition
    }

    public long insert(EventData event) {
        return insert(event.getUserId(), event);
    }

    /**
     * A non-negative event id is written into _id explicitly, so the insert returns -1 if a row
     * with that id already exists. Otherwise SQLite assigns the id.
     */
    public long insert(long userId, EventData event) {
        Logger.info("[EVENT LOG DB ADAPTER] DB_OP INSERT");

        long result;

        ContentValues cv = new ContentValues();
        if (event.getId() >= 0) {
            cv.put("_id", event.getId());
            Logger.warning("[EVENT LOG DB ADAPTER] FIXME, localId should not be set (to a valid value) for (a new) objects to be inserted. This should never happen, localId = " + event.getId());
        }
        cv.put("user_id", userId);
        cv.put("reference_type", event.getType());
        cv.put("reference_pk", event.getReferencePk());
        // Stored as epoch milliseconds, which makes the date DESC ordering in getAll list the
        // newest events first.
        cv.put("date", event.getDate().getTime());
        cv.put("event_type", event.getState());
        cv.put("event", event.getEvent());

        synchronized(EventLogDbAdapter.instance) {
            this.open();
            result = this.database.insert(EVENT_LOG_DATABASE_TABLE, null, cv);
            // The new row id, or -1 on failure, is written back into the event.
            event.setId(result);
            this.close();
        }

        return result;
    }

    public EventData getByIdAndUser(long userId, Long id) {
        // Because user_id is matched as well, an id that belongs to another user yields null.
        return getByWhere(String.format("%s=? AND %s=?", "_id", "user_id"), new String[] { String.valueOf(id), String.valueOf(userId) });
    }

    /**
     * Returns null unless exactly one row matches. The cursor and database are closed before every
     * return, and any exception is turned into a null result without being logged.
     */
    public EventData getByWhere(String where, String[] whereParams) {
        Logger.info("[EVENT LOG DB ADAPTER] DB_OP GET_BY_WHERE");
        synchronized (EventLogDbAdapter.instance) {
            this.open();
            EventData eventData;
            Cursor cursor = null;
            try {
                cursor = this.database.query(true, EVENT_LOG_DATABASE_TABLE, eventLogColumns, where, whereParams, null, null, null, null);
                if (cursor == null) {
                    Logger.warning("[EVENT LOG DB ADAPTER] Query failed for id");
                    eventData = null;
                    this.close();
                    return eventData;
                }
                if (cursor.getCount() == 1) {
                    if(cursor.moveToFirst() == true) {
                        eventData = new EventData(cursor);
                    }
                    else {
                        eventData = null;
                    }
                }
                else {
                    Logger.warning("[EVENT LOG DB ADAPTER] Wrong number of rows for. cnt: "+cursor.getCount()+" (needs 1)");
                    eventData = null;
                }
            }
            catch (Exception e) {
                eventData = null;
                if (cursor != null) cursor.close();
                this.close();
                return eventData;
            }
            try {
                cursor.close();
            }
            catch (Exception e) {
                // swallow exception
            }
            this.close();
            return eventData;
        }
    }

    public QueryResult getAll(long forUserId) {
        Logger.info("[EVENT LOG DB ADAPTER] DB_OP GET_ALL");
        synchronized(EventLogDbAdapter.instance) {
            this.open();
            // Results come newest first. The database stays open because the cursor is handed to
            // QueryResult together with this adapter.
            Cursor cursor = this.database.query(EVENT_LOG_DATABASE_TABLE, eventLogColumns, "user_id=?",
                    new String[] { String.valueOf(forUserId) },
                    null, null, "date DESC");
            return new QueryResult(this, cursor);
        }
    }
}
