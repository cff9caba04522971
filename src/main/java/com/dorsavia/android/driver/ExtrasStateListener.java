package com.dorsavia.android.driver;

import logging.Logger;

import android.text.TextUtils;

import com.dorsavia.android.driver.model.BookingData;
import com.dorsavia.android.driver.state.BookingStateListener;
import com.cylavik.util.ToastUtils;

import mx.com.taxiseguro.android.driver.R;

/**
 * This listener object represents the state change callback
 * 
 * @see ExtrasActivity
 *
 */
class ExtrasStateListener implements BookingStateListener {

	final ExtrasActivity activity;
	
	ExtrasStateListener(ExtrasActivity activity) {
		this.activity = activity;
	}

	/** no-op for this class */
	@Override
	public void onPhaseChanged(int newPhase) {
		// no-op: state changes are handled in onPhaseChangedWithBooking
	};

	@Override
	public void onPhaseChangedWithBooking(int newPhase, final BookingData changedBooking) {
		// Events for other bookings are ignored. The active booking and its pk must be non-null
		// before any event arrives; on a match the newer booking object replaces the held one.
		if (changedBooking != null && activity.activeBooking.getPk().equals(changedBooking.getPk())) {
			activity.activeBooking = changedBooking;
			// Phases 0, 10, 15, 70 to 81 and 100 close the screen. Phases 20 to 60 keep it open.
			// Any other phase does nothing.
			switch (newPhase) {
				case 0: 
				case 10: 
				case 15: {
					// not an expected state for the active booking, close the dialog
					Logger.warn("[EXTRAS ACTIVITY] Closing the extras dialog because of the invalid state change, not an expected state for active booking. newPhase = " + newPhase);
					activity.finish();
					break;
				} 
				case 20: 
				case 30: 
				case 40: 
				case 45: 
				case 50: 
				case 55: {
					// these phases are ok, they can change 
					Logger.debug("[EXTRAS ACTIVITY] State changed, but nothing to be done here related to the change. newPhase = " + newPhase);
					break;
				} 
				case 60: {
					// entering rate in the middle of updating extras is not expected
					Logger.warn("[EXTRAS ACTIVITY] Ignoring the state change RATE, not an expected state because not implemented.");
					break;
				} 
				case 70: 
				case 75: 
				case 80: 
				case 81: {
					// these phases can occur, if the booking changes externally
					Logger.debug("[EXTRAS ACTIVITY] External source for active booking state change, newPhase =" + newPhase);
					activity.finish();
					break;
				} 
				case 100: {
					Logger.warn("[EXTRAS ACTIVITY] Invalid state change, cannot be changed to COMPLETED (by driver) while editing extras.");
					activity.finish();
					break;
				} 
			}
		} 
	}

	@Override
	public void onBookingUpdated(BookingData b, String errorCause) {
		
		// A null or empty cause is shown as "---", so the message format always gets some text.
		String err = TextUtils.isEmpty(errorCause) ? "---" : errorCause;
		ToastUtils.showError(String.format(activity.getString(R.string.extras_update_failed_fmt), err));
		
		Logger.warn("[EXTRAS ACTIVITY] State change failed, bookingPk = " 
				+ (b != null ? b.getPk() : null) 
				+ ", message = " + err);

		// A null booking cannot be matched, so it also closes the screen. Failures for other
		// bookings only show the toast.
		if (b == null || activity.activeBooking.getPk().equals(b.getPk())) {
			activity.finish();
		}
		
	}
	
	@Override
	public void onError(int code) {
		// While a save is pending the indicator stays; onBookingAdded clears savePending and hides
		// it.
		if (!activity.savePending) {
			activity.hideSaving();
		}
	}
}
