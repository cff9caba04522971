/*
 * Reports a push message count to the API through ApiClient off the main thread, using the
 * application's access token and four string parameters, then has the application refresh its UI.
 */
package com.dorsavia.android.driver.core;

import android.os.AsyncTask;

import com.dorsavia.android.driver.api.ApiClient;

import logging.Logger;

public class PushCountTask extends AsyncTask<String, Void, Integer> {
    final WebnetApplication application;

    protected PushCountTask(WebnetApplication application) {
        this.application = application;
    }

    @Override
    protected Integer doInBackground(String... params) {
        Integer result = sendPushCount(params);
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        refreshUi(result);
    }

    @Override
    protected void onPreExecute() {
        // Only warns when the wake lock is missing or not held; the task still runs.
        if (application.wakeLock == null || !application.wakeLock.isHeld()) {
            Logger.warning("[WEBNET APPLICATION] WakeLock not acquired!");
        }
    }

    /**
     * Reads params[0] to params[3]; fewer than four throws inside the try and is logged like an
     * API failure, and the result is 0 in every case.
     */
    protected Integer sendPushCount(String... params) {
        try {
            ApiClient.getInstance(WebnetApplication.getInstance()).countPushMessage(application.getAccessToken(), params[0], params[1], params[2], params[3]);

        } catch (Exception e) {

            Logger.error("[WEBNET APPLICATION] count push message api request processing failed, e = ", e);

        }
        return 0;
    }

    /**
     * The result is ignored; updateUi runs whether or not the request succeeded.
     */
    protected void refreshUi(Integer result) {
        application.updateUi();
    }
}
