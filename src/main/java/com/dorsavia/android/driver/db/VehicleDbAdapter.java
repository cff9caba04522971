package com.dorsavia.android.driver.db;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import logging.Logger;

import com.dorsavia.android.driver.model.VehicleData;

/**
 * SQL adapter class for Vehicle data
 */
public class VehicleDbAdapter extends BaseDbAdapter {

  /** Singleton instance */
  private static volatile VehicleDbAdapter instance = null;

  // Private constructor (force usage of getInstance)
  private VehicleDbAdapter(Application application) {
      super();
      this.application = application;
  }

  /**
   * Retrieve an instance of a singleton DB adapter object
   */
  public static VehicleDbAdapter getInstance(Application application) {
      // instance is volatile, so a thread that skips the lock still sees a fully built adapter.
      if (instance == null) {
          synchronized (VehicleDbAdapter.class) {
              if (instance == null) {
                  instance = new VehicleDbAdapter(application);
              }
          }
      }
      return instance;
  }

  // Columns to retrieve
  private static final String[] columns = {
      "_id", "local_driver_id", "vehicle_pk", "json", "is_active", "car_registration_plate"
  };

  /**
   * Create the vehicle table.
   * @param db The database.
   */
  public static void createTable(SQLiteDatabase db) {
    // is_active is an INTEGER column; getActiveByDriver looks for the value 1.
    db.execSQL(
        "CREATE TABLE vehicle(_id INTEGER PRIMARY KEY,local_driver_id INTEGER KEY,vehicle_pk TEXT,is_active INTEGER KEY,car_registration_plate TEXT,json TEXT)"
    );
  }

  /**
   * Dropping the table
   * @param sqLiteDatabase The database.
   */
  public static void dropTable(SQLiteDatabase sqLiteDatabase) {
      sqLiteDatabase.execSQL("DROP TABLE IF EXISTS 'vehicle'");
  }

  public static void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
      // Every version change drops the table, so stored vehicles must be loaded again after an
      // upgrade.
      dropTable(sqLiteDatabase);
      createTable(sqLiteDatabase);
  }

   // -------------------- CRUD methods --------------------

  /**
   * INSERT a new row
   *
   * @param vehicle vehicle
   * @return the row ID of the newly inserted row, or -1 if an error occurred
   */
  public long insertVehicle(VehicleData vehicle) {
      Logger.debug("[VEHICLE DB ADAPTER] DB_OP INSERT");

      // Add data to DB
      final ContentValues initialValues = new ContentValues();

      initialValues.put("local_driver_id", vehicle.getLocalDriverId());
      initialValues.put("vehicle_pk", vehicle.getPk());
      // getActiveByDriver matches is_active against "1", so an active vehicle must be stored as 1.
      initialValues.put("is_active", vehicle.isActive());
      initialValues.put("car_registration_plate", vehicle.getRegistration());
      initialValues.put("json", vehicle.getJson().toString());

      long result;
      // A new object should not have a local id set (negative)
      if (vehicle.getLocalId() >= 0) {
          Logger.error("[VEHICLE DB ADAPTER] FIXME, localId should not be set (to a valid value) for (a new) objects to be inserted. This should never happen, localId = " + vehicle.getLocalId());
      }

      // Try to insert
      synchronized (instance) {
          open();
          result = database.insert("vehicle", null, initialValues);
          // save the row id as the local id of the vehicle
          vehicle.setLocalId(result);
          close();
      }
      return result;
  }

  // get a vehicle which is active
  public VehicleData getActiveByDriver(final long localDriverId) {
      final String whereClause = String.format("%s=? AND %s=?", "local_driver_id", "is_active");
      // If a driver has more than one active vehicle, getWhere finds several rows and returns
      // null.
      final String[] whereArgs = new String[] {String.valueOf(localDriverId), String.valueOf(1)};

      return getWhere(whereClause, whereArgs);
  }

  // Get a single vehicle
  public VehicleData getById(final Long localId) {
      final String whereClause = "_id=?";
      final String[] whereArgs = new String[] {String.valueOf(localId)};

      return getWhere(whereClause, whereArgs);
  }

  /**
   * Returns all vehicles registered for the given driver, ordered by registration plate.
   * @param localDriverId local id of the driver
   */
  public QueryResult getAllForDriver(final long localDriverId) {
      Logger.debug("[VEHICLE DB ADAPTER] DB_OP GET_ALL");

      final String whereClause = "local_driver_id=?";
      final String[] whereArgs = new String[] { String.valueOf(localDriverId) };

      Cursor cursor;

      synchronized (instance) {
          open();
          // close() is not called here, because the cursor inside QueryResult is read after this
          // method returns. Rows are sorted by plate text.
          cursor = database.query(
            "vehicle",
            columns,
            whereClause,
            whereArgs,
            null,
            null,
            "car_registration_plate ASC"
          );
      }

      return new QueryResult(this, cursor);
  }

  /* Run a query and return the object from a single-row result set.
   *
   * @param whereClause the SQL where query
   * @param whereArgs arguments for where query
   * @return The object of the result, or null if there is not exactly one row.
   */
  protected VehicleData getWhere(final String whereClause, final String[] whereArgs) {
      Logger.debug("[VEHICLE DB ADAPTER] DB_OP GET_BY_WHERE");

      synchronized (instance) {
          VehicleData result = null;
          Cursor cursor = null;
          open();

          try {
              // Make a distinct query without grouping or ordering
              cursor = database.query(true, "vehicle", columns, whereClause, whereArgs, null, null, null, null);

              if (cursor == null) {
                  Logger.error("[VEHICLE DB ADAPTER] Query failed for where: " + whereClause);
              } else {
                  // without calling moveToFirst(), your current position is -1. After that call, it changes to 0 (the first row) if there are result rows.
                  if (cursor.getCount() == 1) {
                      if (cursor.moveToFirst()) {
                          result = new VehicleData(cursor);
                      }
                  }
                  try {
                      cursor.close();
                  } catch (Exception e) {
                      // if an exception happens, then connection has, and already has been, closed for the cursor object.
                  }
              }
          } catch (Exception e) {
              // Database is corrupted ?
              if (cursor != null) cursor.close();
          }
          close();
          return result;
      }
  }

  /**
   * UPDATE vehicle. Rows that should be updated are determined based on a localId.
   * Currently only isActive property is updated.
   *
   * @param vehicle
   * @return true if success, false otherwise
   */
  public boolean updateActive(VehicleData vehicle) {
      Logger.debug("[VEHICLE DB ADAPTER] DB_OP UPDATE");

      final ContentValues values = new ContentValues();
      // Only is_active is written. Changes to any other vehicle field are not saved by this
      // method.
      values.put("is_active", vehicle.isActive());

      final String whereClause = "_id=?";
      final String[] whereArgs = new String[] {String.valueOf(vehicle.getLocalId())};

      boolean result = true;
      int affected = 0;

      synchronized (instance) {
          open();
          affected = database.update("vehicle", values, whereClause, whereArgs);
          close();
      }

      // Are we succeed with the updating
      if(affected != 1) {
          if (affected > 1) {
              Logger.error("[VEHICLE DB ADAPTER] More than one row updated. Database is corrupted.");
              result = false;
          } else {
              if (vehicle.getLocalId() >= 0) {
                  Logger.error("[VEHICLE DB ADAPTER] Nothing updated, no data matching to localId found.");
                  result = false;
              }
              else {
                  Logger.error("[VEHICLE DB ADAPTER] Nothing updated. localId is invalid.");
                  result = false;
              }
          }
      }
      return result;
  }

  /**
   * Delete vehicle(s).
   * @return true if deletion was successful.
   */
  public boolean deleteByDriver(final long localDriverId) {
      // lock mutex

      synchronized (instance) {
          boolean result = true;

          final String whereClause = "local_driver_id=?";
          final String[] whereArgs = new String[] { String.valueOf(localDriverId) };

          open();
          final int affected = database.delete("vehicle", whereClause, whereArgs);
          // Deleting no rows returns false, which also happens when the driver simply has no
          // vehicles.
          if (affected <= 0) {
              result = false;
          }
          close();
          return result;
      }
  }
}
