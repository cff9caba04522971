/*
 * Stores each user's messages in the message table, with each row holding the message JSON plus
 * its date and context, and reads them back as MessageData lists. A lazily created singleton locks
 * on itself for every operation and opens and closes the database around it. The read methods
 * build the whole list before closing, so callers never receive an open cursor. Upgrades drop the
 * table and recreate it empty.
 */
package com.dorsavia.android.driver.db;

import logging.Logger;
import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorsavia.android.driver.model.MessageData;

import java.util.ArrayList;

public class MessageDbAdapter extends BaseDbAdapter {

    public final static String DATABASE_TABLE_MESSAGE = "message";

    /**
     * Reads load only the id, JSON and user columns; date and context are used for ordering and
     * filtering but are not fetched.
     */
    private final static String[] messageColumns = {"_id", "json", "user_id" };

    private static volatile MessageDbAdapter instance = null;

    private MessageDbAdapter(Application mApplication) {
        this.application = mApplication;
    }

    public static MessageDbAdapter getInstance(Application mApplication) {
        if (MessageDbAdapter.instance == null) {
            synchronized(MessageDbAdapter.class) {
                if (MessageDbAdapter.instance == null) {
                    MessageDbAdapter.instance = new MessageDbAdapter(mApplication);
                }
            }
        }

        return MessageDbAdapter.instance;
    }

    public static void createTable(SQLiteDatabase db) {
        String query = "CREATE TABLE "+DATABASE_TABLE_MESSAGE+"("
            + "_id INTEGER PRIMARY KEY,"
            + "user_id INTEGER KEY,"
            + "date DATE KEY,"
            + "msg_context TEXT KEY,"
            + "json TEXT"
            + ")";
        db.execSQL(query);
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS '"+DATABASE_TABLE_MESSAGE+"'" );
    }

    public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropTable(db);  // delete old version
        createTable(db); // create with new definition
    }

    public long insert(long userId, MessageData message) {
        Logger.info("[MESSAGE DB ADAPTER] DB_OP INSERT");

        long result;

        ContentValues cv = new ContentValues();
        cv.put("user_id", userId);
        // Stored in whole seconds: a time of 1,500 ms since the epoch is written as 1. The reads
        // order by date DESC, so the newest messages come first.
        cv.put("date", message.getWhenDate().getTime()/1000);
        cv.put("msg_context", message.getContext());
        cv.put("json", message.getJson().toString());
        // A set local id is only logged. _id is not written, so SQLite picks the row id.
        if (message.getLocalId() >= 0) {
            Logger.warning("[MESSAGE DB ADAPTER] FIXME, localId should not be set (to a valid value) for (a new) objects to be inserted. This should never happen, localId = " + message.getLocalId());
        }

        synchronized(MessageDbAdapter.instance) {
            this.open();
            // Returns the row id, or -1 on failure.
            result = this.database.insert(DATABASE_TABLE_MESSAGE, null, cv);
            this.close();
        }

        return result;
    }

    /**
     * Returns an empty list, not null, when the user has no messages or the query yields no
     * cursor.
     */
    public ArrayList getAllByUser(long userId) {
        Logger.info("[MESSAGE DB ADAPTER] DB_OP GET_ALL");
        ArrayList results;
        synchronized (MessageDbAdapter.instance) {
            this.open();
            results=new ArrayList();
            String[] params = new String[] { String.valueOf(userId) };
            Cursor cursor = this.database.query(DATABASE_TABLE_MESSAGE, messageColumns, "user_id=?", params, null, null, "date DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    results.add(new MessageData(cursor));
                }
                cursor.close();
            }
            this.close();
        }
        return results;
    }

    public ArrayList getByUserAndContext(long userId, String context) {
        Logger.info("[MESSAGE DB ADAPTER] DB_OP GET_ALL");
        ArrayList results;
        synchronized (MessageDbAdapter.instance) {
            this.open();
            results=new ArrayList();
            String where = String.format("%s=? AND %s=?", "user_id", "msg_context");
            // String.valueOf turns a null context into the text "null", so a null context matches
            // only rows whose msg_context holds that text.
            String[] params = new String[] { String.valueOf(userId), String.valueOf(context) };
            Cursor cursor = this.database.query(DATABASE_TABLE_MESSAGE, messageColumns, where, params, null, null, "date DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    results.add(new MessageData(cursor));
                }
                cursor.close();
            }
            this.close();
        }
        return results;
    }
}
