package com.dorsavia.android.driver.db;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import logging.Logger;

import com.dorsavia.android.driver.model.PushMessageData;

import java.util.ArrayList;

/**
 * A database adapter for storing received push messages
 */
public class PushMessageLogDbAdapter extends BaseDbAdapter {

    /**
     * Singleton instance
     */
    private static volatile PushMessageLogDbAdapter instance = null;

    // Private constructor (force usage of getInstance)
    private PushMessageLogDbAdapter(Application application) {
        super();
        this.application = application;
    }

    /**
     * Retrieve an instance of a singleton DB adapter object
     */
    public static PushMessageLogDbAdapter getInstance(Application application) {
        // instance is volatile, so a thread that skips the lock still sees a fully built adapter.
        if (instance == null) {
            synchronized (PushMessageLogDbAdapter.class) {
                if (instance == null) {
                    instance = new PushMessageLogDbAdapter(application);
                }
            }
        }
        return instance;
    }

    // Columns to retrieve
    protected static final String[] columns = {
            "_id", "user_id", "receive_date", "channel",
            "status", "json_payload", "type", "ref_id"
    };

    // Create the table SQL command
    public static void createTable(SQLiteDatabase database) {
        // This is the same eight columns as the columns array, in a different order.
        database.execSQL(
            "CREATE TABLE raw_push_log(_id INTEGER PRIMARY KEY,user_id INTEGER KEY,receive_date INTEGER KEY,channel TEXT,status TEXT,type TEXT,ref_id TEXT,json_payload TEXT)"
        );
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS 'raw_push_log'");
    }

    /**
     * Every version change drops the table, so all logged push messages are lost on upgrade.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropTable(db);
        createTable(db);
    }

    /**
     * Update push message status and reference id
     *
     * @return <code>true</code> if succeed otherwise <code>false</code>
     */
    public boolean updateStatus(PushMessageData pushMessage) {
        Logger.debug("[PUSH MESSAGE LOG DB ADAPTER] DB_OP UPDATE");

        final ContentValues values = new ContentValues();
        values.put("status", pushMessage.getStatus());
        values.put("ref_id", pushMessage.getRefId());

        final String whereClause = "_id=?";
        // A null or missing row makes the update affect 0 rows, which is reported as failure
        // below.
        final String[] whereArgs = new String[] {String.valueOf(pushMessage.getId())};

        // Success means exactly one row changed; zero or several rows both return false.
        boolean result = true;
        int affected = 0;

        synchronized (instance) {
            open();
            affected = database.update("raw_push_log", values, whereClause, whereArgs);
            close();
        }

        // Are we succeed with the updating
        if(affected != 1) {
            if (affected > 1) {
                Logger.error("[PUSH MESSAGE LOG DB ADAPTER] More than one row updated. Database is corrupted.");
                result = false;
            } else {
                // Rows created by insertMessage get the non-negative id returned by insert, so a
                // negative localId is logged as invalid.
                if (pushMessage.getId() >= 0) {
                    Logger.error("[PUSH MESSAGE LOG DB ADAPTER] Nothing updated, no data matching to localId found.");
                    result = false;
                }
                else {
                    Logger.error("[PUSH MESSAGE LOG DB ADAPTER] Nothing updated. localId is invalid.");
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Add a new push message to the database.
     * @param userId not used, the user id is taken from pushMessage
     * @param pushMessage the object to be inserted to DB. The pushMessage.localId will be set based on inserted row id after the insert command.
     * @return the row ID of the newly inserted row, or -1 if an error occurred
     */
    public long insertMessage(long userId, PushMessageData pushMessage) {
        Logger.debug("[PUSH MESSAGE LOG DB ADAPTER] DB_OP INSERT");

        // Add data to DB
        final ContentValues initialValues = new ContentValues();
        // An existing non-negative localId is written into _id, so the insert reuses that row id.
        // If that row already exists, the insert returns -1.
        if (pushMessage.getId() >= 0) {
            // local id should not be set for a new object. This should never happen
            initialValues.put("_id", pushMessage.getId());
            Logger.error("[PUSH MESSAGE LOG DB ADAPTER] FIXME, localId should not be set (to a valid value) for (a new) objects to be inserted. This should never happen, localId = " + pushMessage.getId());
        }
        // The userId argument is ignored; the owner comes from the message itself.
        initialValues.put("user_id", pushMessage.getDriverLocalId());
        initialValues.put("channel", pushMessage.getChannel());
        // receive_date holds epoch milliseconds, and getAllForUser sorts on it newest first.
        initialValues.put("receive_date", pushMessage.getReceiveDate().getTime());
        initialValues.put("status", pushMessage.getStatus());
        initialValues.put("type", pushMessage.getType());
        initialValues.put("ref_id", pushMessage.getRefId());
        initialValues.put("json_payload", pushMessage.getPayload().toString());

        // Try to insert
        synchronized (instance) {
            open();

            // Inserts a new row and returns a unique id. If failed (e.g. unique constraint violated), returns -1
            final long result = database.insert("raw_push_log", null, initialValues);

            // save the row id as the local id of the push message
            pushMessage.setId(result);

            close();
            return result;
        }
    }

    // Get a single push message identified by localId, belonging to a user identified by given
    // userId.
    public PushMessageData getByIdForUser(final long userId, final Long localId) {
        final String whereClause = String.format("%s=? AND %s=?", "_id", "user_id");
        // A null localId becomes the text "null", which matches no row, so the result is null.
        final String[] whereArgs = new String[] {String.valueOf(localId), String.valueOf(userId)};
        return getWhere(whereClause, whereArgs);
    }

    public PushMessageData getWhere(final String whereClause, String[] whereArgs) {
        Logger.debug("[PUSH MESSAGE LOG DB ADAPTER] DB_OP GET_BY_WHERE");

        synchronized (instance) {
            PushMessageData pushMessageData = null;
            Cursor cursor = null;
            open();

            try {
                // Make a distinct query without grouping or ordering
                cursor = database.query(true, "raw_push_log", columns, whereClause, whereArgs, null, null, null, null);

                if (cursor == null) {
                    Logger.error("[PUSH MESSAGE LOG DB ADAPTER] Query failed for id");
                } else {
                    // Anything other than exactly one row gives null, the same result as a failed
                    // query.
                    if (cursor.getCount() == 1) {
                        if (cursor.moveToFirst()) {
                            pushMessageData = new PushMessageData(cursor);
                        }
                    } else {
                        Logger.error("[PUSH MESSAGE LOG DB ADAPTER] Wrong number of rows for. cnt: " + cursor.getCount() + " (needs 1)");
                    }
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        // if an exception happens, then connection has
                        // already been closed for the cursor object.
                        // ignore it.
                    }
                }
            } catch (Exception e) {
                // Database is corrupted ?
                if (cursor != null) cursor.close();
            }

            close();
            return pushMessageData;
        }
    }

    /**
     * Returns all push messages registered for the given user, newest first.
     */
    public QueryResult getAllForUser(final long userId) {
        Logger.debug("[PUSH MESSAGE LOG DB ADAPTER] DB_OP GET_ALL");

        final String whereClause = String.format("%s=?", "user_id");
        final ArrayList<String> whereArgs = new ArrayList<String>();
        whereArgs.add(String.valueOf(userId));

        Cursor cursor;

        synchronized (instance) {
            open();
            // close() is not called here, because the cursor inside QueryResult is read after this
            // method returns.
            cursor = database.query(
                "raw_push_log",
                columns,
                whereClause,
                whereArgs.toArray(new String[whereArgs.size()]),
                null,
                null,
                "receive_date DESC"
            );
        }

        return new QueryResult(this, cursor);
    }

    public boolean deleteByUser(final long userId) {
        synchronized (instance) {
            boolean result = true;
            open();

            final String whereClause = "user_id=?";
            final String[] whereArgs = new String[] { String.valueOf(userId) };

            final int affected = database.delete("raw_push_log", whereClause, whereArgs);
            // Deleting no rows returns false, which also happens when the user simply has no
            // messages.
            if (affected <= 0) {
                result = false;
            }
            close();
            return result;
        }
    }

}
