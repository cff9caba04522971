/*
 * Reacts to BookingManager phase and error reports for the passenger-on-board fragment. Only
 * onPhaseChangedWithBooking for the fragment's own booking, matched by getPk, changes it: phases
 * 40 and 45 replace the booking and refresh the views. onError releases a pending completion by
 * clearing the flag and unlocking. onBookingUpdated logs a failed state change and unlocks for the
 * matching booking, but leaves the pending flag as it is.
 */
package com.dorsavia.android.driver.fragment;

import com.dorsavia.android.driver.model.BookingData;
import com.dorsavia.android.driver.state.BookingStateListener;

import logging.Logger;

class PassengerOnBoardStateListener implements BookingStateListener {

  final BookingActivePassengerOnBoardFragment fragment;

  PassengerOnBoardStateListener(BookingActivePassengerOnBoardFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * @see com.dorsavia.android.driver.state.BookingStateListener#onPhaseChangedWithBooking(int, com.dorsavia.android.driver.model.BookingData)
   */
  @Override
  public void onPhaseChangedWithBooking(int newPhase, BookingData booking) {
    Logger.debug("[BOOKING ACTIVE PASSENGER ONBOARD FRAGMENT] onPhaseChange: " + Integer.toString(newPhase));
    // A null booking is ignored, but the fragment's booking must be non-null for the pk
    // comparison.
    if (booking != null && fragment.booking.getPk().equals(booking.getPk())) {
      // Phases 40 and 45 take the handed-in booking and refresh the views, 0 to 30 and 60 only
      // log, and any other phase does nothing.
      switch (newPhase) {
        case 0:
        case 10:
        case 15:
        case 20:
        case 30:
          Logger.warn("Ignoring the invalid state change, not an expected state for active booking. newPhase = " + newPhase);
          break;
        case 40:
        case 45:
        {
          Logger.debug("State changed, but nothing to be done here related to the change. newPhase = " + newPhase);
          fragment.booking = booking;
          fragment.refreshViews();
          break;
        }
        case 60:
        {
          Logger.warn("Ignoring the state change RATE, not an expected state because not implemented.");
          break;
        }
      }
    }
  }

  /**
   * @see com.dorsavia.android.driver.state.BookingStateListener#onPhaseChanged(int)
   */
  @Override
  public void onPhaseChanged(int newPhase) {
  }

  /**
   * @see com.dorsavia.android.driver.state.BookingStateListener#onError(int)
   */
  @Override
  public void onError(int errorType) {
    // A failed completion update clears the pending flag and releases the UI lock.
    if (fragment.updatePendingBeforePayment) {
      fragment.updatePendingBeforePayment = false;
      fragment.unlockUi();
    }
  }

  /**
   * @see com.dorsavia.android.driver.state.BookingStateListener#onBookingUpdated(BookingData, String)
   */
  @Override
  public void onBookingUpdated(BookingData booking, String message) {
    Logger.warn("[BOOKING ACTIVE PASSENGER ONBOARD FRAGMENT] State change failed, bookingPk = "
        + (booking != null ? booking.getPk() : null) + ", message = " + message);
    // Only the lock is released here. If updatePendingBeforePayment is still set, the fragment's
    // onResume locks the UI again.
    if (booking != null && fragment.booking.getPk().equals(booking.getPk())) {
      fragment.unlockUi();
    }
  }
}
