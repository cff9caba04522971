/*
 * Sends a heartbeat through WebnetApplication and re-posts itself on the activity's handler every
 * 3000 ms, so heartbeats repeat until this runnable is removed from that handler.
 */
package com.dorsavia.android.driver;

import com.dorsavia.android.driver.core.WebnetApplication;

class OfferHeartbeatRunnable implements Runnable {

    /**
     * Keeps the activity it belongs to.
     */
    OfferHeartbeatRunnable(BookingOfferActivity activity) {
        this.activity = activity;
    }

    final BookingOfferActivity activity;

    @Override
    public void run() {
        WebnetApplication.sendHeartbeat(0, true);
        activity.handler.postDelayed(this, 3000);
    }
}
