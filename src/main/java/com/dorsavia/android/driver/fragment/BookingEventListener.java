package com.dorsavia.android.driver.fragment;

import android.location.Location;

import com.dorsavia.android.driver.model.BookingData;
import com.dorsavia.android.driver.state.BookingStateListener;

import de.greenrobot.event.EventBus;

/**
 * Only onPhaseChangedWithBooking() acts; the other callbacks ignore their events.
 */
class BookingEventListener implements BookingStateListener
{
	final MainMapFragment fragment;
	
	BookingEventListener(MainMapFragment parent) {
		fragment = parent;
	}

    @Override
    public void onBookingUpdated(BookingData data, String action) {
    }

    @Override
    public void onPhaseChangedWithBooking(int phase, BookingData b) {
    	
    	// stop if no booking is active
    	if (fragment.booking == null) {
    		return;
    	}
    	
    	// make sure we're referring to the booking in updates
    	if (b == null) {
    		return;
    	}
    	
    	// compare PKs otherwise
    	if(!b.getPk().equals(fragment.booking.getPk())) {
    		return;
    	}
    	
    	// update the route
    	if (fragment.booking.getStatus() == 20) {
    		
			fragment.showRoute();
			
            // make sure we're not stuck on the booking start position
            Location loc = EventBus.getDefault().getStickyEvent(Location.class);
            if (loc != null) {
                fragment.updateLocation(loc);
            }
		} else {

			fragment.hideRoute();
		}
    }
    
    @Override
    public void onPhaseChanged(int phase) {
    }

    @Override
    public void onError(int phase) {
    }
}
