/*
 * Receives BookingManager booking callbacks for the passenger-on-board fragment and acts only in
 * onBookingAdded, for the fragment's own booking matched by getPk. While a completion is pending,
 * it clears the flag, unlocks the UI, adopts the new booking and sends phase 50. Otherwise it only
 * adopts the booking, and the other callbacks do nothing.
 */
package com.dorsavia.android.driver.fragment;

import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.model.BookingData;
import com.dorsavia.android.driver.state.BookingCallback;
import com.dorsavia.android.driver.state.BookingManager;

import logging.Logger;

/**
 * Finishes completion once the manager delivers the updated booking after requestUpdate.
 */
class PassengerOnBoardBookingListener implements BookingCallback {

  final BookingActivePassengerOnBoardFragment fragment;

  PassengerOnBoardBookingListener(BookingActivePassengerOnBoardFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onBookingAdded(BookingData booking) {
    // The fragment's booking and its pk must be non-null here, or equals throws.
    if (fragment.booking.getPk().equals(booking.getPk())) {
      // Clearing the flag before changePhase means a second delivery of the same booking only
      // replaces it and doesn't send phase 50 again.
      if (fragment.updatePendingBeforePayment) {
        fragment.updatePendingBeforePayment = false;
        fragment.unlockUi();
        fragment.booking = booking;
        Logger.info("[BOOKING ACTIVE PASSENGER ONBOARD FRAGMENT] Received updated booking " + booking.getPk());

        // Send the completed phase
        BookingManager manager = BookingManager.getInstance(WebnetApplication.getContext());
        // no extra, pass null here
        manager.changePhase(fragment.booking, 50, null);
      } else {
        fragment.booking = booking;
        Logger.info("[BOOKING ACTIVE PASSENGER ONBOARD FRAGMENT] booking object updated for some other reason for "
            + booking.getPk());
      }
    }
  }

  @Override
  public void onBookingRemoved(BookingData booking) {
    // ignore for now
  }

  @Override
  public void onBookingChanged(BookingData booking) {
    // ignore for now
  }

  @Override
  public void onBookingsReset() {
    // Ignore for now
  }

  @Override
  public void onBookingCleared() {
    // Ignore for now
  }
}
