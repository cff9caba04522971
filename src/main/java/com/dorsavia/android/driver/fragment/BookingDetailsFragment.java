/*
 * Shows a booking's passenger name and its pickup and drop-off addresses. newInstance puts the
 * booking into the arguments, and onCreate reads it back. bindViews keeps the root view so that
 * refreshViews can fill the text views. A listener is registered with BookingManager in onResume
 * and removed in onPause.
 */
package com.dorsavia.android.driver.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorsavia.android.driver.core.BaseFragment;
import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.model.BookingData;
import com.dorsavia.android.driver.model.LocationData;
import com.dorsavia.android.driver.state.BookingManager;

import mx.com.taxiseguro.android.driver.R;

/**
 * A booking's passenger, pickup and drop-off, refreshed whenever the booking manager hands over
 * a new copy of it.
 */
public class BookingDetailsFragment extends BaseFragment {

  BookingData booking;

  private View view;

  private BookingDataListener bookingListener = new BookingDataListener(this);

  public static BookingDetailsFragment newInstance(BookingData booking) {
    BookingDetailsFragment f = new BookingDetailsFragment();
    Bundle args = new Bundle();
    // Kept in the arguments so that it survives the system recreating the fragment, and read back
    // in onCreate under the same "booking" key.
    args.putParcelable("booking", booking);
    f.setArguments(args);
    return f;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    booking = getArguments().getParcelable("booking");
  }

  @Override
  protected int getLayoutId() {
    return R.layout.booking_details_fragment;
  }

  @Override
  protected void bindViews(View v) {
    // Stored so that refreshViews can look up the text views later, not only during bindViews.
    view = v;
    refreshViews();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Paired with removal in onPause, so BookingManager holds the listener only while the fragment
    // is resumed.
    BookingManager.getInstance(WebnetApplication.getContext()).addBookingCallback(bookingListener);
  }

  @Override
  public void onPause() {
    BookingManager.getInstance(WebnetApplication.getContext()).removeBookingCallback(bookingListener);
    super.onPause();
  }

  void refreshViews() {
    ((TextView) view.findViewById(R.id.fullname)).setText(booking.getPassengerName());
    // A missing pickup or drop-off location clears its text view, because null is set instead of
    // an address.
    LocationData pickup = booking.getPickupLocation();
    ((TextView) view.findViewById(R.id.pickup_address)).setText(pickup != null ? pickup.getAddress() : null);
    LocationData dropoff = booking.getDropoffLocation();
    ((TextView) view.findViewById(R.id.dropoff_address)).setText(dropoff != null ? dropoff.getAddress() : null);
  }
}
