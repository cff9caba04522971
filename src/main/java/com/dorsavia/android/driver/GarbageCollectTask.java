package com.dorsavia.android.driver;

import logging.Logger;

import android.os.AsyncTask;

/**
 * A garbage collection task
 *
 */
class GarbageCollectTask extends AsyncTask<Void, Void, Void> {

    /** The activity that created this object*/
    final MainActivity activity;

    /**
     * Constructor takes the calling activity as a parameter
     *
     * @param activity The calling activity
     */
    GarbageCollectTask( final MainActivity activity ) {
        this.activity = activity;
    }

    /**
     * The actual call in the background
     *
     * @param params Not used
     * @return Always null
     */
    @Override
    protected Void doInBackground(final Void... params) {

        // Timed so the log shows how long the collection request blocked this background thread.
        final long start_time = System.currentTimeMillis();

        // Runs in doInBackground, off the UI thread; the JVM treats this call as a request only.
        System.gc();

        Logger.info("[MAIN ACTIVITY] GC took " + ( System.currentTimeMillis() - start_time ) + " ms.");

        return null;

    }
}
