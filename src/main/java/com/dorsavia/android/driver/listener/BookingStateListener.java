package com.dorsavia.android.driver.listener;

import com.dorsavia.android.driver.model.BookingData;

/**
 * Booking state callbacks, plus setters and a getter for the current booking; the Boolean setters
 * take boxed values that may be null.
 */
public abstract interface BookingStateListener {
  public abstract void onBookingSet(BookingData booking);
  public abstract void onBookingStateSet(BookingData booking, int state);
  public abstract void onBookingCleared();
  public abstract void onBookingRefresh();
  public abstract void onBookingNone();
  public abstract void setAccepting(Boolean activity);
  public abstract void setDeclining(Boolean activity);
  public abstract void setOnline(Boolean activity);
  public abstract BookingData getBooking();

}
