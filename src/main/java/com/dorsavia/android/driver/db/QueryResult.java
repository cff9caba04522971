/*
 * Pairs a cursor with the adapter that opened it; close() closes the cursor if it is still open,
 * then performs the adapter's matching close().
 */
package com.dorsavia.android.driver.db;

import android.database.Cursor;

public class QueryResult {

    private final BaseDbAdapter adapter;
    private final Cursor cursor;

    public QueryResult(BaseDbAdapter adapter, Cursor cursor) {
        this.adapter = adapter;
        this.cursor = cursor;
    }

    public Cursor getCursor() {
        return cursor;
    }

    public void close() {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        adapter.close();
    }

}
