/*
 * Callback contract for a component that follows the current booking. It is told when a booking is
 * set, changes state, is cleared, refreshed or absent. It receives Boolean flags and exposes its
 * own booking.
 */
package com.dorsavia.android.driver.listener;

import com.dorsavia.android.driver.model.BookingData;

public abstract interface BookingStateListener {
  public abstract void onBookingSet(BookingData booking);
  public abstract void onBookingStateSet(BookingData booking, int state);
  public abstract void onBookingCleared();
  public abstract void onBookingRefresh();
  public abstract void onBookingNone();
  public abstract void setAccepting(Boolean accepting);
  public abstract void setDeclining(Boolean declining);
  public abstract void setOnline(Boolean online);
  public abstract BookingData getBooking();

}
