/*
 * Exposes location rows through an Android ContentProvider at CONTENT_URI, passing inserts,
 * queries and deletes to a LocationDbHelper created in onCreate. Updates change nothing and report
 * 0 rows, and no operation uses the uri to choose a table or row.
 */
package com.dorsavia.android.driver.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import java.sql.SQLException;

import logging.Logger;

public class LocationsContentProvider extends ContentProvider {

    public static final Uri CONTENT_URI = Uri.parse("content://com.dorsavia.android.driver/locations");

    private static final UriMatcher uriMatcher;

    LocationDbHelper dbHelper;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.dorsavia.android.driver", "locations", 1);
    }


    @Override
    public boolean onCreate()
    {
        dbHelper = new LocationDbHelper(getContext(), null, null, 1);
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        Uri result = null;
        // A positive result is taken as the new row id and appended to CONTENT_URI; anything else
        // makes the method return null.
        long inserted = dbHelper.insert(values);
        Logger.error("[SQL LOCATION]  inserted " + Long.toString(inserted) + " values");
        if (inserted > 0)
        {
            result = ContentUris.withAppendedId(CONTENT_URI, inserted);
        }
        else
        {
            // The exception is created and caught on the spot only to log a stack trace; nothing
            // reaches the caller.
            try {
                throw new SQLException("Failed to insert : " + uri);
            } catch (SQLException e) {
                Logger.debug("[SQL LOCATION]", e);
            }
        }

        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
         // Ignores the uri and selection and returns whatever count dbHelper.clear() reports.
         return dbHelper.clear();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        // Returns the rows matching the selection (all rows without one), with all columns.
        return dbHelper.queryAll(selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri)
    {
        return null;
    }
}
