package com.dorsavia.android.driver.fragment;

import com.dorsavia.android.driver.model.BookingData;
import com.dorsavia.android.driver.state.BookingCallback;

/**
 * Booking callback for BookingDetailsFragment. Only added bookings are handled; the other events
 * do nothing.
 */
class BookingDataListener implements BookingCallback {
  final BookingDetailsFragment fragment;
  BookingDataListener(BookingDetailsFragment fragment) {
    this.fragment = fragment;
  }
  @Override
  public void onBookingAdded(BookingData booking) {
    // Replaces the shown booking only when the primary keys match, but refreshes the views for
    // every added booking. fragment.booking must not be null.
    if(this.fragment.booking.getPk().equals(booking.getPk())) {
      this.fragment.booking = booking;
    }
    this.fragment.refreshViews();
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
