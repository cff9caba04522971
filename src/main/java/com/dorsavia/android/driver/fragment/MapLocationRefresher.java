package com.dorsavia.android.driver.fragment;

import android.location.Location;

import de.greenrobot.event.EventBus;

/**
 * Reposts itself every 5000 ms on fragment.handler; it keeps running until it is removed from that
 * handler.
 */
class MapLocationRefresher implements Runnable
{
	final MainMapFragment fragment;
	
	MapLocationRefresher(MainMapFragment parent) {
		fragment = parent;
	}
	
    @Override
    public void run() {

        // only for an active booking in status 20
        if (fragment.booking != null && fragment.booking.getStatus() == 20) {

            // get the last known location
            Location loc = EventBus.getDefault().getStickyEvent(Location.class);
            if (loc != null) {
                fragment.updateLocation(loc);
            }
        }
        fragment.refreshOverlay();

        // schedule the next update
        fragment.handler.postDelayed(this, 5000);
    }
}
