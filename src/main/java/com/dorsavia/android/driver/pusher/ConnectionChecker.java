package com.dorsavia.android.driver.pusher;

import logging.Logger;

/**
 * Scheduled on PusherHelper.handler. It keeps the check loop running only while the driver is
 * logged in.
 */
class ConnectionChecker implements Runnable {

    final PusherHelper pusherHelper;

    ConnectionChecker(PusherHelper ph) {
        pusherHelper = ph;
    }

    @Override
    public void run() {
        Logger.debug("[PUSHER HELPER] checking connection status");

        // Drops duplicate pending posts of this runnable before starting a check.
        pusherHelper.handler.removeCallbacks(this);
        // only check the connection, if the driver is logged in
        if (pusherHelper.loggedIn) {
            pusherHelper.checkConnection();
        }
    }

}
