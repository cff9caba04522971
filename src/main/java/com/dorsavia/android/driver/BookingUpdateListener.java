/*
 * Follows booking store events for the booking being edited, matching it by pk. An added booking
 * either ends a pending save, by hiding the saving indicator and closing, or replaces
 * activeBooking and reloads the adapter from its extras. That reload discards list edits not yet
 * saved. Removing the booking closes the activity; the other events are only logged or ignored.
 */
package com.dorsavia.android.driver;

import logging.Logger;

import com.dorsavia.android.driver.model.BookingData;
import com.dorsavia.android.driver.state.BookingCallback;

/**
 * BookingCallback that is listening when adding and removing bookings...
 * 
 * @see ExtrasActivity
 */
class BookingUpdateListener implements BookingCallback {
	
	final ExtrasActivity activity;
	
	BookingUpdateListener(ExtrasActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBookingAdded(BookingData changedBooking) {
		if (activity.activeBooking.getPk().equals(changedBooking.getPk())) {
			// savePending is set by the save button after it requests an update. It is cleared
			// first so a later add for the same booking takes the reload branch instead.
			if (activity.savePending) {
				activity.savePending = false;
				activity.hideSaving();
				Logger.info("[EXTRAS ACTIVITY] Received updated booking " + changedBooking.toLogString());
				activity.finish();
			} else {
				// changed for some other reason, reload the extras from the booking
				activity.activeBooking = changedBooking;
				// Clear and then addAll, so the list shows exactly the extras of the new booking.
				activity.adapter.clear();
				activity.adapter.addAll(changedBooking.getExtras());
				activity.adapter.notifyDataSetChanged();
				Logger.info("[EXTRAS ACTIVITY] booking object updated for some other reason, booking = " + changedBooking.toLogString());
			} 
		} 
	}

	@Override
	public void onBookingChanged(BookingData changedBooking) {
		if (activity.activeBooking.getPk().equals(changedBooking.getPk())) {
			// log the unexpected occurrence
			Logger.warn("[EXTRAS ACTIVITY] Should not happen! Active booking should not be updated by inserting, it should be updated. booking = " + changedBooking.toLogString());
		}
	}

	@Override
	public void onBookingRemoved(BookingData removedBooking) {
		if (activity.activeBooking.getPk().equals(removedBooking.getPk())) {
			activity.finish();
		}
	}

	@Override
	public void onBookingCleared() {
		// no-op here, don't care
	}

	@Override
	public void onBookingsReset() {
		// no-op here, don't care
	}

}
