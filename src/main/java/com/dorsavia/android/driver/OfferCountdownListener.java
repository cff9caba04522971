/*
 * Drives the offer countdown of BookingOfferActivity. Each tick writes the seconds left into
 * countdownView through the seconds_to_fmt pattern, and when time runs out the booking's mode
 * decides the automatic answer.
 */
package com.dorsavia.android.driver;

import logging.Logger;

import com.cylavik.widget.TimeoutListener;

import java.util.Locale;

import mx.com.taxiseguro.android.driver.R;

/**
 * Implements the TimeoutListener for this activity.
 * 
 */
class OfferCountdownListener implements TimeoutListener {

	/**
	 * Keeps the activity it belongs to.
	 */
	OfferCountdownListener(BookingOfferActivity activity) {
		this.activity = activity;
	}

	final BookingOfferActivity activity;

	@Override
	public void onTick(int secondsLeft) {
		String pattern = activity.getString(R.string.seconds_to_fmt);
		activity.countdownView.setText(String.format(Locale.getDefault(), pattern, secondsLeft));
	}

	@Override
	public void onWarn() {
	}

	@Override
	public void onFinish() {
		// Mode 0 accepts and mode 10 declines, each with a timeout reason and origin 0. Any other
		// mode logs a warning and declines with the reason "user-decline".
		switch (activity.booking.getMode()) {
		case 0:
			activity.acceptOffer("timeout-accept", 0);
			break;
		case 10:
			activity.declineOffer("timeout-decline", 0);
			break;
		default:
			Logger.warn("[BOOKING OFFER ACTIVITY] Unknown booking mode: " + activity.booking.getMode());
			activity.declineOffer("user-decline", 0);
			break;
		}
	}
}
