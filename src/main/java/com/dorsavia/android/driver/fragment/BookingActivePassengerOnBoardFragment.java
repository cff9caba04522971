/*
 * Shows the active booking while the passenger is on board: the dropoff address, a drop button
 * that sends phase 45, an extras button when office settings allow driver extras, and a complete
 * button. Completion either opens TripDetailsDialogActivity, when any trip-summary, fare, gratuity
 * or payment option is on, or sets updatePendingBeforePayment, locks the UI and asks
 * BookingManager for an updated booking. PassengerOnBoardBookingListener then sends phase 50 when
 * that booking arrives, and PassengerOnBoardStateListener releases the lock on errors. Both
 * listeners and the EventBus registration are added in onResume and removed in onPause. The
 * pending flag survives recreation through saved state.
 */
package com.dorsavia.android.driver.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorsavia.android.driver.ExtrasActivity;
import com.dorsavia.android.driver.TripDetailsDialogActivity;
import com.dorsavia.android.driver.core.BaseFragment;
import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.event.OfficeUpdatedEvent;
import com.dorsavia.android.driver.event.RequestModeEvent;
import com.dorsavia.android.driver.model.BookingData;
import com.dorsavia.android.driver.model.LocationData;
import com.dorsavia.android.driver.model.OfficeSettingsData;
import com.dorsavia.android.driver.state.BookingCallback;
import com.dorsavia.android.driver.state.BookingManager;
import com.dorsavia.android.driver.state.BookingStateListener;

import logging.Logger;

import de.greenrobot.event.EventBus;

import mx.com.taxiseguro.android.driver.R;

/**
 * A fragment to control the state of the active booking while the passenger is on board.
 */
public final class BookingActivePassengerOnBoardFragment extends BaseFragment implements View.OnClickListener {

  /**
   * Shared with both listeners: set when completion is requested, and cleared when the updated
   * booking arrives or an error is reported.
   */
  boolean updatePendingBeforePayment = false;

  /**
   * Both listeners keep a reference to this fragment and change its booking, flag and lock state
   * directly.
   */
  private BookingStateListener bookingListener = new PassengerOnBoardStateListener(this);
  private BookingCallback updateListener = new PassengerOnBoardBookingListener(this);

  BookingData booking;
  private OfficeSettingsData officeSettings;

  private Button dropButton;
  private TextView dropoffAddressText;
  private Button extrasButton;

  /**
   * Create a new booking details fragment.
   *
   * @param booking Booking to be displayed in this fragment
   * @return New instance of fragment
   */
  public static BookingActivePassengerOnBoardFragment newInstance(BookingData booking, OfficeSettingsData officeSettings) {

    BookingActivePassengerOnBoardFragment f = new BookingActivePassengerOnBoardFragment();

    // Arguments
    Bundle args = new Bundle();
    args.putParcelable("booking", booking);
    // The office settings may later be replaced by an OfficeUpdatedEvent.
    args.putParcelable("office_settings", officeSettings);
    f.setArguments(args);

    return f;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.booking_active_passenger_on_board_fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (savedInstanceState != null) {
      // The key must match the one written in onSaveInstanceState.
      updatePendingBeforePayment = savedInstanceState.getBoolean("booking_update_pending_before_payment_summary", false);
    }

    Logger.debug("[BOOKING ACTIVE PASSENGER ONBOARD FRAGMENT] onCreate called");

    // Get params
    Bundle args = getArguments();
    booking = args.getParcelable("booking");
    officeSettings = args.getParcelable("office_settings");
  }

  @Override
  protected void bindViews(View v) {
    dropButton = (Button) v.findViewById(R.id.button_drop);
    dropoffAddressText = (TextView) v.findViewById(R.id.dropoff_address);
    extrasButton = (Button) v.findViewById(R.id.button_extras);

    // Assign click events
    int[] ids = {R.id.button_complete, R.id.button_drop, R.id.button_extras};
    for (int id : ids) {
      v.findViewById(id).setOnClickListener(this);
    }

  }

  @Override
  public void onResume() {
    super.onResume();

    Logger.debug("[BOOKING ACTIVE PASSENGER ONBOARD FRAGMENT] onResume called");

    BookingManager manager = BookingManager.getInstance(application);

    // Without a manager, no listener is registered and the views are not refreshed; only a warning
    // is logged.
    if (manager != null) {
      manager.addStateListener(bookingListener, 1);
      manager.addBookingCallback(updateListener);
      // Make sure we have the latest booking
      BookingData updatedBooking = manager.getActiveBooking();
      // The manager's active booking is preferred over the argument copy.
      if (updatedBooking != null) {
        booking = updatedBooking;
      }
      refreshViews();
    } else {
      Logger.warn("[BOOKING ACTIVE PASSENGER ONBOARD FRAGMENT] Should always have access to booking manager!");
    }
    EventBus.getDefault().register(this);

    // A completion still pending after recreation locks the UI again until a listener releases it.
    if (updatePendingBeforePayment) {
      lockUi();
    }
  }

  @Override
  public void onPause() {
    // Unregistering here pairs with the register call in onResume, so events stop while the
    // fragment is paused.
    EventBus.getDefault().unregister(this);

    BookingManager manager = BookingManager.getInstance(application);
    if (manager != null) {
      manager.removeBookingCallback(updateListener);
      manager.removeStateListener(bookingListener);
    }
    super.onPause();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    Logger.debug("[BOOKING ACTIVE PASSENGER ONBOARD FRAGMENT] onSaveInstanceState");
    outState.putBoolean("booking_update_pending_before_payment_summary", updatePendingBeforePayment);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Remove event listeners
    bookingListener = null;
    updateListener = null;
  }

  /**
   * Delivered on the main thread through the EventBus onEventMainThread naming convention. Events
   * without an updated office are ignored.
   */
  public void onEventMainThread(OfficeUpdatedEvent event) {
    Logger.debug("[BOOKING ACTIVE PASSENGER ONBOARD FRAGMENT] Received new office settings.");
    if (event.hasUpdatedOffice()) {
      officeSettings = event.getUpdatedOffice().getSettings();
      refreshViews();
    }
  }

  @Override
  public void onClick(View v) {

    switch (v.getId()) {
      // Completion takes one of two paths. With any dialog option on, the dialog handles it and
      // the pending flag stays untouched. Otherwise the lock and update request below wait for the
      // booking callback.
      case R.id.button_complete:
        Logger.debug("[BOOKING ACTIVE PASSENGER ONBOARD FRAGMENT] complete button pressed");

        // Show the trip details dialog when any of these office options is on
        if (officeSettings != null && (officeSettings.isTripSummaryEnabled() || officeSettings.isFareEntryEnabled()
            || officeSettings.isGratuityEnabled() || officeSettings.isPaymentSelectionEnabled())) {

          Logger.debug("[BOOKING ACTIVE PASSENGER ONBOARD FRAGMENT] Calling TripDetails dialog Activity");

          // With any of these options on, completion goes through the trip details dialog. This
          // fragment then neither locks nor completes, and a forced location update is requested
          // before the dialog opens.
          RequestModeEvent reqModeEvent = new RequestModeEvent(RequestModeEvent.FORCE_UPDATE);
          EventBus.getDefault().post(reqModeEvent);

          Intent intent = new Intent(application, TripDetailsDialogActivity.class);
          intent.putExtra("booking", booking);
          getActivity().startActivity(intent);

        } else {
          // Complete ride
          updatePendingBeforePayment = true;
          // The flag is set before requestUpdate so the booking callback knows to send phase 50
          // when the updated booking arrives.
          lockUiForDelay(0);

          // Without office settings, extras are reported as not allowed to requestUpdate.
          boolean isExtrasEnabled = false;
          if (officeSettings == null) {
            Logger.warn("[BOOKING ACTIVE PASSENGER ONBOARD FRAGMENT] Not having access to office settings");
          } else {
            isExtrasEnabled = officeSettings.isAllowDriverInputExtras();
          }

          Logger.debug("[BOOKING ACTIVE PASSENGER ONBOARD FRAGMENT] Is driver allowed to edit extras ? (boolean): "
                  + Boolean.toString(isExtrasEnabled));

          BookingManager manager = BookingManager.getInstance(WebnetApplication.getContext());
          manager.requestUpdate(booking, isExtrasEnabled);
        }
        break;
      case R.id.button_drop:
        Logger.debug("[BOOKING ACTIVE PASSENGER ONBOARD FRAGMENT] Drop button called ");
        BookingManager.getInstance(WebnetApplication.getContext()).changePhase(booking, 45, null);
        // The button is hidden at once; refreshViews keeps it hidden once the booking status is
        // 45.
        v.setVisibility(View.GONE);
        break;
      case R.id.button_extras:
        Logger.debug("[BOOKING ACTIVE PASSENGER ONBOARD FRAGMENT] Extras button called ");
        // Both the office setting and the booking's own extras flag must allow editing; otherwise
        // the press does nothing.
        if (officeSettings != null && officeSettings.isAllowDriverInputExtras()) {
          if (booking.isExtrasEditable()) {
            Logger.debug("[BOOKING ACTIVE PASSENGER ONBOARD FRAGMENT] the driver is allowed to edit extras ");
            Intent intent = new Intent(application, ExtrasActivity.class);
            intent.putExtra("booking", booking);
            startActivity(intent);
          }
        }
        break;
    }

  }

  final void refreshViews() {
    // A null booking leaves the address and drop button as they are, but the extras button is
    // still updated.
    if (booking != null) {
      // Display dropoff location address text
      LocationData dropoffLocation = booking.getDropoffLocation();
      if (dropoffLocation != null) {
        String address = dropoffLocation.getAddress();
        // An empty address keeps the previous text, while a missing location shows the placeholder
        // string.
        if (!TextUtils.isEmpty(address)) {
          dropoffAddressText.setText(address);
        }
      } else {
        dropoffAddressText.setText(getString(R.string.booking_details_no_dropoff_location));
      }

      // Show or hide drop button
      if (booking.getStatus() == 45) {
        // The drop button is hidden once phase 45 is reached.
        dropButton.setVisibility(View.GONE);
      } else {
        dropButton.setVisibility(View.VISIBLE);
      }
    }

    // Show or hide extras button
    if (officeSettings != null) {
      if (officeSettings.isAllowDriverInputExtras()) {
        extrasButton.setVisibility(View.VISIBLE);
      } else {
        extrasButton.setVisibility(View.GONE);
      }
    }
  }

}
