package com.dorsavia.android.driver.listener;

/**
 * Booking lifecycle callbacks; the update arguments are boxed, so either may be null.
 */
public abstract interface BookingListener {
  public abstract void onBookingStarted();
  public abstract void onBookingEnded();
  public abstract void onBookingUpdated(Long bookingId, Boolean isSelected);
}
