/*
 * Handles SQLite corruption reports only by logging an error and does nothing else with the
 * database.
 */
package com.dorsavia.android.driver.db;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import logging.Logger;

class DatabaseErrorLogger implements DatabaseErrorHandler {

    @Override
    public void onCorruption(SQLiteDatabase sqLiteDatabase) {
        Logger.error("[DB OPEN HELPER WRAPPER] DB Corrupted");
    }

}
