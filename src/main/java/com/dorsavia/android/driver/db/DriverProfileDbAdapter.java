/*
 * Stores driver profiles as rows of the "user" table and maps them to DriverProfileData objects. A
 * single adapter instance is created lazily, and every read or write locks on it, opens the
 * database through the base adapter, does its work and closes the database again. getAll is the
 * exception: it leaves the database open for the QueryResult it returns. replace runs
 * deleteProfile and insert under the same lock, so other threads using this adapter see the swap
 * as one step.
 */
package com.dorsavia.android.driver.db;

import logging.Logger;
import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorsavia.android.driver.api.ApiHost;
import com.dorsavia.android.driver.model.DriverProfileData;

/**
 * DriverProfile database access adapter.
 */
public class DriverProfileDbAdapter extends BaseDbAdapter {
    /**
     * Projection used by getByWhere and getAll; it names every column created in createTable.
     */
    private static final String[] driverColumns = { "_id", "pk", "login", "refresh_token",
            "access_token", "pin", "name", "email", "status", "tracking_measure", "tracking_frequency",
            "base_domain" };

    /**
     * The field is volatile so that the double-checked locking in getInstance publishes a fully
     * constructed object to other threads.
     */
    private static volatile DriverProfileDbAdapter instance = null;

    private DriverProfileDbAdapter(Application mApplication) {
        this.application = mApplication;
    }

    /**
     * The Application passed on the first call is kept; arguments from later calls are ignored
     * once the instance exists.
     */
    public static DriverProfileDbAdapter getInstance(Application mApplication) {
        if (DriverProfileDbAdapter.instance == null) {
            synchronized(DriverProfileDbAdapter.class) {
                if (DriverProfileDbAdapter.instance == null) {
                    DriverProfileDbAdapter.instance = new DriverProfileDbAdapter(mApplication);
                }
            }
        }

        return DriverProfileDbAdapter.instance;
    }
    
    /**
     * Called from the open helper's onCreate. Because _id INTEGER PRIMARY KEY aliases SQLite's
     * rowid, insert gets an id assigned whenever it supplies no _id.
     */
    public static void createTable(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE user ("
                + "_id INTEGER PRIMARY KEY,"
                + "pk TEXT,"
                + "login TEXT,"
                + "refresh_token TEXT,"
                + "access_token TEXT,"
                + "pin TEXT,"
                + "name TEXT,"
                + "email TEXT,"
                + "status INTEGER,"
                + "tracking_measure INTEGER,"
                + "tracking_frequency INTEGER,"
                + "base_domain TEXT)");
    }

    public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    /**
     * Returns a profile only when the distinct query yields exactly one row. Zero rows, several
     * rows, a null cursor or any exception all give null, and the database is closed on every
     * path.
     */
    protected DriverProfileData getByWhere(String where, String[] whereParams) {
        Logger.info("[DRIVER DB ADAPTER] DB_OP GET_BY_WHERE");
        synchronized (instance) {
            this.open();
            Cursor cursor = null;
            DriverProfileData requestedProfile;
            try {
                cursor = this.database.query(true, "user", driverColumns, where, whereParams, null, null, null, null);
                if (cursor == null) {
                    Logger.warning("[DRIVER DB ADAPTER] Query failed for where: " + where);
                    requestedProfile = null;
                    this.close();
                    return requestedProfile;
                }
                if (cursor.getCount() == 1) {
                    if(cursor.moveToFirst() == true) {
                        requestedProfile = new DriverProfileData(cursor);
                    }
                    else {
                        requestedProfile = null;
                    }
                }
                else {
                    Logger.warning("[DRIVER DB ADAPTER] Wrong number of rows for where: " + cursor.getCount() + " but needs 1");
                    requestedProfile = null;
                }
            }
            catch (Exception e) {
                Logger.warning("[DRIVER DB ADAPTER] Reading the profile failed: " + e);
                requestedProfile = null;
                if (cursor != null) cursor.close();
                this.close();
                return requestedProfile;
            }
            // Closing the cursor is best-effort; if it fails, the profile already built is still
            // returned.
            try {
                cursor.close();
            }
            catch (Exception e) {
                // swallow exception
            }
            this.close();
            return requestedProfile;
        }
    }

    /**
     * Retrieve a user by their local database id.
     * @param localUserId The user id for the account in this database.
     * @return The user object if one was found or null.
     */
    public DriverProfileData getById(long localUserId) {
        return getByWhere("_id=?", new String[]{ String.valueOf(localUserId) });
    }

    /**
     * Retrieve all users of the current host from the database.
     * @return The query result wrapping the cursor.
     */
    public QueryResult getAll() {
        Logger.info("[DRIVER DB ADAPTER] DB_OP GET_ALL");
        synchronized(instance) {
            this.open();
            String[] params={ ApiHost.getHost() };
            // Only rows whose base_domain equals the current API host are returned. The database
            // stays open because the cursor must remain readable, and the QueryResult receives
            // this adapter along with the cursor.
            Cursor cursor = this.database.query("user", driverColumns, "base_domain=?", params, null, null, null);
            return new QueryResult(this, cursor);
        }
    }

    public long insert(DriverProfileData driverProfile) {
        Logger.info("[DRIVER DB ADAPTER] DB_OP INSERT");

        long result;

        ContentValues insertValues = new ContentValues();
        insertValues.put("login", driverProfile.getLogin());
        insertValues.put("pk", driverProfile.getPk());
        insertValues.put("access_token", driverProfile.getAccessToken());
        insertValues.put("refresh_token", driverProfile.getRefreshToken());
        insertValues.put("pin", driverProfile.getStatus());
        insertValues.put("name", driverProfile.getDisplayName());
        insertValues.put("email", driverProfile.getPin());
        insertValues.put("status", driverProfile.getAppMode());
        insertValues.put("tracking_measure", driverProfile.getFrequencyUnit());
        insertValues.put("tracking_frequency", driverProfile.getFrequency());
        insertValues.put("base_domain", driverProfile.getClientId());

        // A non-negative id is only logged. _id is not among the values, so SQLite still assigns a
        // fresh row id.
        if (driverProfile.getId() >= 0) {
            Logger.warning("[DRIVER DB ADAPTER] FIXME, localId should not be set (to a valid value) for (a new) objects to be inserted. This should never happen, localId = " + driverProfile.getId());
        }

        synchronized(DriverProfileDbAdapter.instance) {
            this.open();
            result = this.database.insert("user", null, insertValues);
            // SQLiteDatabase.insert returns the new row id, or -1 on failure; either value is
            // written back into the profile.
            driverProfile.setId(result);
            this.close();
        }

        return result;
    }

    /**
     * Deletes by login, so every row with that login is removed whatever its id. A null profile
     * returns false without touching the database.
     */
    public boolean deleteProfile(DriverProfileData driverProfile) {
        if (driverProfile == null) {
            return false;
        }

        String[] wParams = {driverProfile.getLogin()};
        return deleteWhere("login=?", wParams);
    }

    public boolean deleteWhere(String where, String[] whereParams) {
        boolean result = false;

        synchronized(DriverProfileDbAdapter.instance) {
            this.open();
            // The result is true when at least one row was removed.
            if (this.database.delete("user", where, whereParams) > 0) {
                result = true;
            }
            this.close();
        }

        return result;
    }

    /**
     * Rewrites the access_token, email, status, tracking and name columns of the row whose _id
     * equals the profile's id. login, pk, refresh_token, pin and base_domain keep their stored
     * values.
     */
    public boolean update(DriverProfileData profile) {
        Logger.info("[DRIVER DB ADAPTER] DB_OP UPDATE");
        int affected;
        ContentValues data = new ContentValues();
        data.put("access_token", profile.getAccessToken());
        data.put("email", profile.getPin());
        data.put("status", profile.getAppMode());
        data.put("tracking_measure", profile.getFrequencyUnit());
        data.put("tracking_frequency", profile.getFrequency());
        data.put("name", profile.getDisplayName());
        String where = "_id=?";
        String[] params = { String.valueOf(profile.getId()) };

        synchronized (instance) {
            this.open();
            affected = this.database.update("user", data, where, params);
            this.close();
        }

        // Success means exactly one row changed. For zero rows, the log message tells a
        // non-negative id that matched nothing apart from a negative id.
        if (affected == 1) {
            return true;
        }
        else if (affected > 1) {
            Logger.warning("[DRIVER DB ADAPTER] More than one row updated. Database is corrupted.");
            return false;
        }
        else if (profile.getId() >= 0) {
            Logger.warning("[DRIVER DB ADAPTER] Nothing updated, no data matching to localId found.");
            return false;
        }
        else {
            Logger.warning("[DRIVER DB ADAPTER] Nothing updated. localId is invalid.");
            return false;
        }
    }

    public boolean replace(DriverProfileData driverProfile) {
        long result;
        // Java monitors are reentrant, so deleteProfile and insert can take this same lock again
        // while replace holds it.
        synchronized(DriverProfileDbAdapter.instance)
        {
            // A failed delete is expected when no profile with this login is stored yet, and it
            // does not stop the insert.
            if (!deleteProfile(driverProfile))
                Logger.debug("[DRIVER DB ADAPTER] deletion previous profile failed, possibly there weren't one");

            result=insert(driverProfile);
        }

        // insert returns -1 on failure, so any non-negative row id counts as success.
        return result>=0;
    }

}
