package com.dorsavia.android.driver.fragment;

import com.dorsavia.android.driver.model.BookingData;
import com.dorsavia.android.driver.state.BookingCallback;

/**
 * Booking callback for BookingDetailsFragment. Only added bookings are handled; the other events
 * do nothing.
 */
class BookingDataListener implements BookingCallback {
  final BookingDetailsFragment outer;
  BookingDataListener(BookingDetailsFragment fragment) {
    this.outer = fragment;
  }
  @Override
  public void onBookingAdded(BookingData booking) {
    // Replaces the shown booking only when the primary keys match, but refreshes the views for
    // every added booking. outer.booking must not be null.
    if(this.outer.booking.getPk().equals(booking.getPk())) {
      this.outer.booking = booking;
    }
    this.outer.refreshViews();
  }
  @Override
  public void onBookingRemoved(BookingData booking) {
  }
  @Override
  public void onBookingChanged(BookingData booking) {
  }
  @Override
  public void onBookingCleared() {
  }
  @Override
  public void onBookingsReset() {
  }
}
