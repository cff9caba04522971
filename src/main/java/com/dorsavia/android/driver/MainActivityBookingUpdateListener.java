/*
 * Reacts only to added bookings for MainActivity. It always refreshes the activity's booking state
 * first. Then, for a non-PayPal booking in status 110 or 55, it asks the activity to create a
 * dialog whose OK button opens that booking's details. The other callbacks are empty.
 */
package com.dorsavia.android.driver;

import logging.Logger;

import com.dorsavia.android.driver.model.BookingData;
import com.dorsavia.android.driver.model.BookingData.PAYMENT_METHOD;
import com.dorsavia.android.driver.state.BookingCallback;
import com.dorsavia.android.driver.util.StatusFormatter;

import mx.com.taxiseguro.android.driver.R;

/**
 * Booking listeners, listen for booking changes.
 */
class MainActivityBookingUpdateListener implements BookingCallback {

    /**
     * Also read by BookingDetailsClickListener, which launches the details screen from it.
     */
    final MainActivity activity;

    MainActivityBookingUpdateListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * After the panel's refresh, null bookings and PayPal bookings return before anything is logged
     * or shown.
     */
    @Override
    public void onBookingAdded(BookingData booking) {
        // An update may change what the panel shows (the payment method)
        activity.refreshBookingState();
        // The null check runs first so getPaymentMethod is never called on a null booking. A
        // non-null booking must still have a payment method here.
        if ( booking == null || booking.getPaymentMethod().equals(PAYMENT_METHOD.PAYPAL) ) {
            return;
        }
        Logger.debug("[MAIN ACTIVITY] Received an updated booking '" + booking.getReference() +
                "' at state " + StatusFormatter.formatBookingStatus(booking.getStatus()));
        BookingDetailsClickListener positiveListener = new BookingDetailsClickListener(this, booking);
        // Example: status 110 picks the payment-failed texts and 55 picks the processing-delayed
        // texts. Any other status is only logged, with no dialog.
        if (booking.getStatus() == 110) {
            activity.createDialog(1,
                    activity.getString(R.string.booking_payment_failed),
                    activity.getString(R.string.booking_payment_failed_suggestion),
                    activity.getString(R.string.dialog_button_ok), positiveListener
            );

        } else if (booking.getStatus() == 55) {
            activity.createDialog(1,
                    activity.getString(R.string.booking_payment_payment_processing_delayed),
                    activity.getString(R.string.booking_payment_payment_processing_delayed_suggestion),
                    activity.getString(R.string.dialog_button_ok), positiveListener
            );

        }
    }

    /**
     * Changes, resets, removals and clears are ignored by this listener.
     */
    @Override
    public void onBookingChanged(BookingData booking) {

    }

    @Override
    public void onBookingsReset() {

    }

    @Override
    public void onBookingRemoved(BookingData booking) {

    }

    @Override
    public void onBookingCleared() {

    }
}
