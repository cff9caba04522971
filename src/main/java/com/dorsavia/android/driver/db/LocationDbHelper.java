/*
 * Keeps a separate SQLite database of recorded locations, each with longitude, latitude, accuracy,
 * bearing, a booking key and a time text. The constructor opens one writable handle, and insert,
 * clear and queryAll all reuse it without closing it.
 */
package com.dorsavia.android.driver.db;

import logging.Logger;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class LocationDbHelper extends SQLiteOpenHelper
{
    private static String databaseName = "locationsqlite";

    private static int databaseVersion = 1;

    private ContentResolver contentResolver;

    private SQLiteDatabase writableDatabase;

    public LocationDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // Opens the database named by the static field, at the static version 1.
        super(context, LocationDbHelper.databaseName, factory, LocationDbHelper.databaseVersion);
        this.contentResolver = context.getContentResolver();
        // Opening here runs onCreate or onUpgrade at once if needed, before any caller can insert.
        this.writableDatabase=getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase sqlitedb) {
        try {
            String qsql = "create table locations "
                + "( _id integer primary key autoincrement "
                + ", lng REAL "
                + ", lat REAL "
                + ", acu REAL "
                + ", bea REAL "
                + ", booking_pk TEXT "
                + ", time TEXT  " + " ) ";
            sqlitedb.execSQL(qsql);
        } catch (SQLiteException e) {
            Logger.info("[LOCATION DB] onCreate exception", e);
        }
    }

    public long insert(ContentValues values) {
        Logger.info("[SQLITE LOCATION DB] inserting values: "+values.toString());
        // Returns the new row id, or -1 if the insert fails.
        return writableDatabase.insert("locations", null, values);
    }

    public int clear() {
        // A null where clause applies the delete to every row of the table.
        return writableDatabase.delete("locations", null, null);
    }

    public Cursor queryAll(String selection, String[] selectionArgs) {
        // The selection and its arguments go straight to SQLite; a null selection returns every
        // row.
        return writableDatabase.query("locations", new String[] { "_id", "lat","lng", "acu","bea", "booking_pk", "time" }, selection, selectionArgs, null, null, null);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        Logger.debug("Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        // All stored locations are dropped before onCreate rebuilds the table.
        db.execSQL("DROP TABLE IF EXISTS locations");
        onCreate(db);
    }

}
