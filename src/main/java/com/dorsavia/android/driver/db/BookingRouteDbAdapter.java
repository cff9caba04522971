/*
 * Defines the booking_route table, which links rows to a booking's local id and carries a JSON
 * payload, and offers only static helpers to create, drop and rebuild it.
 */
package com.dorsavia.android.driver.db;

import android.database.sqlite.SQLiteDatabase;

public class BookingRouteDbAdapter extends BaseDbAdapter {

    protected static final String[] bookingRouteColumns = {
            "_id",
            "booking_local_id",
            "json",
            "booking_pl"
    };

    private static volatile BookingRouteDbAdapter instance = null;

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE booking_route("
                        + "_id INTEGER PRIMARY KEY,"
                        + "booking_local_id INTEGER KEY,"
                        + "booking_pl TEXT KEY,"
                        + "json TEXT"
                        + ")"
        );
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS 'booking_route'");
    }

    /**
     * Both version numbers are ignored: an upgrade drops the table and recreates it empty.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldv, int newv) {
        dropTable(db);
        createTable(db);
    }
}
