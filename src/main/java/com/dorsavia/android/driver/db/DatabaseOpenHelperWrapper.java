/*
 * Opens the driver app's SQLite database and hands table creation and schema upgrades to the
 * per-table adapters' static methods. SQLiteOpenHelper calls onCreate when the database file is
 * first created, and onUpgrade when the stored version is lower than the requested one. Each
 * adapter then handles only its own table.
 */
package com.dorsavia.android.driver.db;

import logging.Logger;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DatabaseOpenHelperWrapper extends SQLiteOpenHelper {
	public DatabaseOpenHelperWrapper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		// Corruption reports go to a DatabaseErrorLogger, which is passed as the helper's
		// DatabaseErrorHandler.
		super(context, name, factory, version, new DatabaseErrorLogger());
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Logger.info("[DB OPEN HELPER WRAPPER] onCreate called");
		DriverProfileDbAdapter.createTable(db);
		BookingDbAdapter.createTable(db);
		BookingRouteDbAdapter.createTable(db);
		MessageDbAdapter.createTable(db);
		PushGuardDbAdapter.createTable(db);
		VehicleDbAdapter.createTable(db);
		PushMessageLogDbAdapter.createTable(db);
		EventLogDbAdapter.createTable(db);
		OfficeDbAdapter.createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.info("[DB OPEN HELPER WRAPPER] oldVersion=" + oldVersion + ", newVersion=" + newVersion);
		// Every adapter receives the same version pair. The Office, EventLog and Message adapters
		// drop and recreate their tables, so their rows are lost on any upgrade.
		OfficeDbAdapter.upgrade(db, oldVersion, newVersion);
		EventLogDbAdapter.upgrade(db, oldVersion, newVersion);
		PushMessageLogDbAdapter.onUpgrade(db, oldVersion, newVersion);
		DriverProfileDbAdapter.upgrade(db, oldVersion, newVersion);
		BookingDbAdapter.onUpgrade(db, oldVersion, newVersion);
		BookingRouteDbAdapter.onUpgrade(db, oldVersion, newVersion);
		MessageDbAdapter.upgrade(db, oldVersion, newVersion);
		PushGuardDbAdapter.onUpgrade(db, oldVersion, newVersion);
		VehicleDbAdapter.onUpgrade(db, oldVersion, newVersion);
	}
}
