/*
 * Holds the application for a delayed check whose run only logs a message; run does not read the
 * stored application.
 */
package com.dorsavia.android.driver.core;

import logging.Logger;

class DelayedTrackingCheck implements Runnable {
    final WebnetApplication application;


    DelayedTrackingCheck(WebnetApplication application) {
        this.application = application;
    }

    @Override
    public void run() {
        Logger.info("[WEBNET APPLICATION] Delayed tracking mode check");
    }
}
