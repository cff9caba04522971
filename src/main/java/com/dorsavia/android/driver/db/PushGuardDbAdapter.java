package com.dorsavia.android.driver.db;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import logging.Logger;

import com.dorsavia.android.driver.model.MessageData;
import com.dorsavia.android.driver.model.PingData;
import com.dorsavia.android.driver.model.PushMessageData;
import com.dorsavia.android.driver.model.base.BookingOfficeActionRequestBaseData;

/**
 * Database adapter for saving recently received push messages to prevent handling
 * a push message that has already been received.
 */

public class PushGuardDbAdapter extends BaseDbAdapter {

    /// Singleton instance
    private static volatile PushGuardDbAdapter instance = null;

    /**
     * Only _id is read from the result in findId; the other columns are fetched but unused.
     */
    private String[] columns = new String[] {
            "_id", "pk", "type", "timestamp"
    };

    // Private constructor (force usage of getInstance)
    private PushGuardDbAdapter(Application application) {
        super();
        this.application = application;
    }

    /**
     * Retrieve an instance of a singleton DB adapter object
     */
    public static synchronized PushGuardDbAdapter getInstance(Application application) {
        // getInstance is itself synchronized, so only one thread at a time runs this check and
        // creates the single adapter.
        if (instance == null) {
            synchronized (PushGuardDbAdapter.class) {
                if (instance == null) {
                    instance = new PushGuardDbAdapter(application);
                }
            }
        }

        return instance;
    }

    public static void createTable(SQLiteDatabase database) {
        // All columns are TEXT, and findId compares type, pk and timestamp as exact strings.
        database.execSQL("CREATE TABLE pushguard(_id INTEGER PRIMARY KEY,pk TEXT,type TEXT,timestamp TEXT)");
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases from version 4 on already have the table, so their guard rows are kept across
        // upgrades.
        if (oldVersion < 4) {
            // table was added in V4
            createTable(db);
        }
    }

    /**
     * Insert a push notification guard
     * @param type Push notification message type.
     * @param timestamp Push notification timestamp.
     *
     * @return the row ID of the newly inserted row, or -1 if an error occurred
     */
    public long insertGuard(String type, String primaryKey, String timestamp) {
        Logger.debug("[PUSH GUARD DB ADAPTER] DB_OP INSERT");

        final ContentValues initialValues = new ContentValues();
        initialValues.put("type", type);
        // Concatenating with "" turns a null key into the text "null"; findId does the same, so a
        // null key still matches its own earlier rows.
        initialValues.put("pk", "" + primaryKey);
        initialValues.put("timestamp", timestamp);

        long result = 0;
        synchronized (instance) {
            open();
            result = database.insert("pushguard", null, initialValues);
            close();
        }
        return result;
    }

    /**
     * Get push notification entry row ID.
     * @return row ID, null if doesn't exist or error happened
     */
    public Long findId(String type, String primaryKey, String timestamp) {
        Long result =  null;

        final String whereClause = String.format(
                "%s=? AND %s=? AND %s=?",
                "type", "pk", "timestamp");

        String[] whereArgs = new String[3];
        whereArgs[0] = type;
        whereArgs[1] = "" + primaryKey;
        whereArgs[2] = timestamp;

        synchronized (instance) {
            open();
            Cursor c = null;
            try {
                // A row counts as a duplicate only if type, pk and timestamp all match. The same
                // pk with a different timestamp is treated as new.
                c = database.query(true, "pushguard", columns, whereClause, whereArgs, null, null, null, null);
                if (c == null) {
                    Logger.error("[PUSH GUARD DB ADAPTER] Query failed for type: " + type + " pk: " + primaryKey);
                } else {
                    if (c.moveToFirst()) {
                        result = c.getLong(c.getColumnIndex("_id"));
                    }
                    try {
                        c.close();
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
            }
            close();
        }
        return result;
    }

    // ------------------------------------------------------------------------

    public boolean tryInsertPushMessage(PushMessageData message, String timestamp) {
        boolean result = false;
        // A missing office_pk or driver_pk makes getString throw; the catch turns that into false.
        try {
            if (message != null) {
                String type = message.getType();
                String primaryKey = null;
                // The key is type + office_pk + driver_pk, e.g. "office-stage" + "7" + "9" gives
                // "office-stage79".
                if ("office-stage".equals(type)) {
                    primaryKey = type + message.getPayload().getString("office_pk") + message.getPayload().getString("driver_pk");
                } else if ("update-fleet".equals(type)) {
                    primaryKey = type + message.getPayload().getString("office_pk") + message.getPayload().getString("driver_pk");
                }
                // Other push types leave primaryKey null and return false, the same value a
                // duplicate gets.
                if (primaryKey != null) {
                    result = tryInsert(type, primaryKey, timestamp);
                }
            }
        } catch (Exception e) {
        }
        return result;
    }
    public boolean tryInsertMessage(MessageData messageData, String timestamp) {
        return tryInsert("message", messageData.getPk(), timestamp);
    }
    public boolean tryInsertCancelledBooking(BookingOfficeActionRequestBaseData bookingData, String timestamp) {
        return tryInsert("cancelled-booking", bookingData.getPrimaryKey(), timestamp);
    }
    public boolean tryInsertPing(PingData pingData, String timestamp) {
        // The key is the ping pk followed by the ping's own timestamp, e.g. pk "12" and timestamp
        // "1500" give "121500".
        return tryInsert("ping", pingData.getPing() + pingData.getCreation(), timestamp);
    }

    /**
     * First check if the push notification is in the guard and if not,
     * save this push notification data to the guard
     *
     * @return true if this push notification was new and was inserted, false if it already existed
     */
    public boolean tryInsert(String type, String primaryKey, String timestamp) {
        boolean result = false;
        // The lock is held across both the lookup and the insert, so two threads cannot both miss
        // the row and both insert it. findId and insertGuard take the same lock again, which Java
        // allows for a thread that already holds it.
        synchronized (instance) {
            Long id = findId(type, primaryKey, timestamp);
            if (id == null) {
                // The row id returned by the insert is not checked, so this still returns true if
                // the insert returned -1.
                insertGuard(type, primaryKey, timestamp);
                result = true;
            }
        }
        return result;
    }
}
