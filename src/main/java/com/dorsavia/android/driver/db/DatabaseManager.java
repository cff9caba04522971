package com.dorsavia.android.driver.db;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import logging.Logger;

/**
 * Reference-counts one shared SQLiteDatabase for the whole process. It is opened lazily and closed
 * by the last release().
 */
public class DatabaseManager {

    private static volatile DatabaseManager instance = null;


    /**
     * Always the same during the application runtime.
     */
    private final Application application;

    /**
     * only valid while connections exist
     */
    private volatile DatabaseOpenHelperWrapper openHelper;

    /**
     * only valid while connections exist
     */
    private volatile SQLiteDatabase database;


    /**
     * Number of open() calls not yet matched by release().
     */
    private volatile int connectionCount;


    private DatabaseManager(Application application) {
        this.application = application;
        this.openHelper = null;
        this.database = null;
        this.connectionCount = 0;
    }

    public static DatabaseManager getInstance(Application application) {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager(application);
                }
            }
        }
        return instance;
    }

    /**
     * Returns the shared SQLiteDatabase object and increments the connection count.
     * Creates the DatabaseOpenHelperWrapper and the database itself, if doesn't exist yet.
     */
    public synchronized SQLiteDatabase open() {

        // This is only logged. The count still increments and the database is reopened below.
        if ((database == null || openHelper == null) && connectionCount != 0) {
            Logger.error("[DB OPEN HELPER WRAPPER] inconsistent state");
        }

        Logger.debug("[DB OPEN HELPER WRAPPER] connection count before: " + connectionCount);
        connectionCount++;

        if (database == null) {
            if (openHelper == null) {
                openHelper = new DatabaseOpenHelperWrapper(
                        application.getApplicationContext(),
                        "teh_db",
                        null,
                        16
                );
            }
            database = openHelper.getReadableDatabase();
        }

        return database;
    }

    /**
     * Decrements the connection count and closes the database and its helper once no connections remain.
     * So the users mustn't keep the returned SQLiteDatabase in any long-term class members.
     */
    public synchronized void release() {

        // Never drops below zero, so unmatched releases cannot unbalance later opens.
        if (connectionCount > 0) {
            connectionCount--;
        }

        Logger.debug("[DB OPEN HELPER WRAPPER] remaining connection count = " + connectionCount);

        // At zero the database is closed, which invalidates any SQLiteDatabase reference a caller
        // still holds.
        if (connectionCount == 0) {
            if (database != null) {
                if (database.isOpen()) {
                    database.close();
                }
                database = null;
            }
            if (openHelper != null) {
                openHelper.close();
                openHelper = null;
            }
        }
    }
}
