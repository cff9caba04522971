/*
 * Reference-counts a subclass's use of the shared database. The first open() borrows the
 * SQLiteDatabase from DatabaseManager, and nested open()/close() pairs only adjust openCount. The
 * close() that brings the count to zero drops the reference and releases the manager once.
 */
package com.dorsavia.android.driver.db;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

public abstract class BaseDbAdapter {

    protected Application application;
    protected DatabaseManager helper;
    protected SQLiteDatabase database;
    private int openCount = 0; // only the outer-most open/close call should have effect

    protected synchronized void open() {
        if (database == null) {
            helper = DatabaseManager.getInstance(application);
            database = helper.open();
        }
        openCount++;
    }

    public synchronized void close() {
        if (openCount > 0) {
            openCount--;
        }
        if (openCount == 0) {
            database = null;
            if (helper != null) {
                helper.release();
                helper = null;
            }
        }
    }

}
