/*
 * Stores the offices known to each local driver in the office table, together with a driver stage
 * and the office JSON. Rows are found by local driver id plus either the row id or the server pk.
 * A lazily created singleton locks on itself for each call and opens and closes the database
 * around it; getByStage instead leaves the database open for its QueryResult. update finds a row
 * by _id or, when that is unknown, by pk and driver, and deleteByStages removes a driver's offices
 * whose stage is in a given set.
 */
package com.dorsavia.android.driver.db;

import logging.Logger;
import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorsavia.android.driver.model.OfficeData;

import java.util.ArrayList;

public class OfficeDbAdapter extends BaseDbAdapter {

    public static final String DATABASE_TABLE_OFFICE = "office";

    /**
     * Projection for reads, covering every column created in createTable.
     */
    private static final String[] officeColumns = { "_id", "local_driver_id", "pk", "name", "driver_stage", "json" };

    /**
     * The field is volatile so that the double-checked locking in getInstance publishes a fully
     * built adapter to other threads.
     */
    private static volatile OfficeDbAdapter instance = null;

    private OfficeDbAdapter(Application mApplication) {
        this.application = mApplication;
    }

    public static OfficeDbAdapter getInstance(Application mApplication) {
        if (OfficeDbAdapter.instance == null) {
            synchronized(OfficeDbAdapter.class) {
                if (OfficeDbAdapter.instance == null) {
                    OfficeDbAdapter.instance = new OfficeDbAdapter(mApplication);
                }
            }
        }

        return OfficeDbAdapter.instance;
    }

    /**
     * Called from the open helper's onCreate. In SQLite, each column's trailing KEY becomes part
     * of its declared type name.
     */
    public static void createTable(SQLiteDatabase db) {
        String query = "CREATE TABLE "+ DATABASE_TABLE_OFFICE +"("
            + "_id INTEGER PRIMARY KEY,"
            + "local_driver_id INTEGER KEY,"
            + "name TEXT KEY,"
            + "driver_stage INTEGER KEY,"
            + "pk TEXT KEY,"
            + "json TEXT KEY"
            + ")";
        db.execSQL(query);
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS '"+DATABASE_TABLE_OFFICE+"'" );
    }

    /**
     * Version numbers are ignored: any upgrade drops every stored office.
     */
    public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropTable(db);  // delete old version
        createTable(db); // create with new definition
    }

    public long insert(OfficeData office) {
        Logger.info("[OFFICE DB ADAPTER] DB_OP INSERT");

        long result;

        ContentValues cv = new ContentValues();
        cv.put("local_driver_id", office.getDriverLocalId());
        cv.put("name", office.getName());
        cv.put("driver_stage", office.getDriverStage());
        cv.put("pk", office.getPk());
        cv.put("json", office.getJson().toString());

        // A set local id is only logged. _id is not written, so SQLite assigns a new one, which is
        // then stored in the office.
        if (office.getLocalId() >= 0) {
            Logger.warning("[OFFICE DB ADAPTER] FIXME, localId should not be set (to a valid value) for (a new) objects to be inserted. This should never happen, localId = " + office.getLocalId());
        }

        synchronized(OfficeDbAdapter.instance) {
            this.open();
            result = this.database.insert(DATABASE_TABLE_OFFICE, null, cv);
            // On failure, -1 is stored as the office's local id.
            office.setLocalId(result);
            this.close();
        }

        return result;
    }

    public OfficeData getByPkAndDriver(long driverLocalId, String pk) {
        // Returns null when no office, or more than one office, has that pk for the driver.
        return getByWhere("local_driver_id=? AND pk=?", new String[]{ String.valueOf(driverLocalId), pk });
    }

    public OfficeData getByIdAndDriver(long driverLocalId, long id) {
        return getByWhere("local_driver_id=? AND _id=?", new String[] { String.valueOf(driverLocalId), String.valueOf(id) });
    }

    public QueryResult getByStage(long driverLocalId, long stage) {
        Logger.info("[OFFICE DB ADAPTER] GET_BY_STAGE");

        String where="local_driver_id=? AND driver_stage=?";
        String[] params={ String.valueOf(driverLocalId), String.valueOf(stage) };

        synchronized(OfficeDbAdapter.instance) {
            this.open();
            // Results are sorted by name. The cursor must stay readable, so the database is not
            // closed here.
            Cursor cursor = this.database.query(OfficeDbAdapter.DATABASE_TABLE_OFFICE, officeColumns, where, params, null, null, "name ASC");
            return new QueryResult(this, cursor);
        }
    }

    /**
     * Returns an office only when exactly one row matches. Zero or several rows, a null cursor or
     * an exception all give null, and the database is closed on every path.
     */
    protected OfficeData getByWhere(String where, String[] whereParams) {
        Logger.info("[OFFICE DB ADAPTER] DB_OP GET_BY_WHERE");
        synchronized (OfficeDbAdapter.instance) {
            this.open();
            OfficeData officeData;
            Cursor cursor = null;
            try {
                cursor = this.database.query(true, DATABASE_TABLE_OFFICE, officeColumns, where, whereParams, null, null, null, null);
                if (cursor == null) {
                    Logger.warning("[OFFICE DB ADAPTER] Query failed for where: " + where);
                    officeData = null;
                    this.close();
                    return officeData;
                }
                if (cursor.getCount() == 1) {
                    if(cursor.moveToFirst() == true) {
                        officeData = new OfficeData(cursor);
                    }
                    else {
                        officeData = null;
                    }
                }
                else {
                    officeData = null;
                }
            }
            catch (Exception e) {
                officeData = null;
                if (cursor != null) cursor.close();
                this.close();
                return officeData;
            }
            try {
                cursor.close();
            }
            catch (Exception e) {
                // swallow exception
            }
            this.close();
            return officeData;
        }
    }

    public boolean update(OfficeData office) {
        Logger.info("[OFFICE DB ADAPTER] DB_OP UPDATE");
        int affected;
        ContentValues data = new ContentValues();

        // Every column except _id is rewritten, including the driver id and pk that may be used to
        // find the row.
        data.put("driver_stage", office.getDriverStage());
        data.put("local_driver_id", office.getDriverLocalId());
        data.put("name", office.getName());
        data.put("pk", office.getPk());
        data.put("json", office.getJson().toString());

        ArrayList<String> paramList = new ArrayList();
        String where;
        // A negative local id with a non-negative driver id selects by pk and driver: localId -1,
        // driver 3 and pk "A" give "pk=? AND local_driver_id=?" with ["A", "3"]. Every other case,
        // including a negative driver id, matches on _id.
        if (office.getLocalId()<0 && office.getDriverLocalId() >= 0) {
            paramList.add(office.getPk());
            paramList.add(String.valueOf(office.getDriverLocalId()));
            where = "pk=? AND local_driver_id=?";
        }
        else {
            paramList.add(String.valueOf(office.getLocalId()));
            where = "_id=?";
        }
        String[] params = paramList.toArray(new String[paramList.size()]);

        synchronized (instance) {
            this.open();
            affected = this.database.update(DATABASE_TABLE_OFFICE, data, where, params);
            this.close();
        }
        // Only exactly one changed row counts as success. The zero-row branch repeats the key test
        // above so that the log names the key that found nothing.
        if (affected == 1) {
            return true;
        }
        else if (affected > 1) {
            Logger.warning("[OFFICE DB ADAPTER] More than one row updated. Database is corrupted.");
            return false;
        }
        else {
            if (office.getLocalId()<0 && office.getDriverLocalId() >= 0) {
                Logger.info("[OFFICE DB ADAPTER] Nothing updated. localId is invalid and row not found found based on officePk and localDriverId.");
            }
            else {
                Logger.info("[OFFICE DB ADAPTER] Nothing updated, no data found matching the localId.");
            }
            return false;
        }
    }

    /**
     * Returns false without touching the database for a null or empty stage array, and also when
     * no row matched.
     */
    public boolean deleteByStages(long driverLocalId, int[] driverStages) {
        boolean success = false;

        if (driverStages==null || driverStages.length<=0) {
            return success;
        }

        ArrayList<String> params = new ArrayList();
        params.add(String.valueOf(driverLocalId));

        // builds "... AND (driver_stage=? OR driver_stage=? ...)" with one placeholder per stage
        String where = "local_driver_id=? AND (";

        // Parameters follow placeholder order: driver 7 with stages {2, 5} gives
        // "local_driver_id=? AND (driver_stage=? OR driver_stage=?)" with ["7", "2", "5"].
        for (int i = 0; i < driverStages.length; i++ ) {
            params.add(String.valueOf(driverStages[i]));

            if (i < (driverStages.length-1)) {
                where += "driver_stage=? OR ";
            }
            else {
                where += "driver_stage=?)";
            }
        }

        int count;

        synchronized (OfficeDbAdapter.instance) {
            this.open();
            // The array handed to toArray has one slot fewer than the list. toArray then returns a
            // new array of full size, so the driver id and all stages are bound.
            count = this.database.delete(DATABASE_TABLE_OFFICE, where, params.toArray(new String[driverStages.length]));
            this.close();
        }
        Logger.info("[OFFICE DB ADAPTER] removed " + count + " offices from the db");

        if (count>0) {
            success = true;
        }
        return success;
    }


}
