package com.dorsavia.android.driver;

import logging.Logger;

import android.text.TextUtils;

import com.dorsavia.android.driver.model.BookingData;
import com.dorsavia.android.driver.state.BookingStateListener;
import com.cylavik.util.ToastUtils;

import mx.com.taxiseguro.android.driver.R;

/**
 * Booking listeners, listen for only a specific booking's changes.
 */
class TripDetailsBookingListener implements BookingStateListener {

    final TripDetailsDialogActivity activity;

    TripDetailsBookingListener(TripDetailsDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int errorId) {
        // Update the booking if booking state fails, but only there is no booking update request
        // is pending
        if ( !this.activity.completeRequestPending &&
                !this.activity.updateRequestPending &&
                !this.activity.distdurRequestPending
                ) {

            activity.refreshBookingStatus();
        }
    }

    @Override
    public void onPhaseChanged(int newPhase) {
        // Do nothing here
    }

    @Override
    public void onPhaseChangedWithBooking(int newPhase, final BookingData booking) {

        // Not related
        if ( booking == null || !this.activity.booking.getPk().equals(booking.getPk()) ) {
            return;
        }

        // Update incoming booking data
        booking.mergeFrom(this.activity.booking);

        // Use the new booking
        this.activity.booking = booking;

        // Default values
        boolean to_be_closed = false;

        switch (newPhase) {

            // Phase 60 returns without closing the dialog.
            case 60:
                Logger.warn("[TRIP DETAILS DIALOG ACTIVITY] Ignoring the state change RATE, " +
                        "not an expected state because not implemented.");
                return;

            // 70, 75 and 80 add a warning and then fall through to close like 81, 100 and 110.
            case 70:
            case 75:
            case 80:
                Logger.warn("[TRIP DETAILS DIALOG ACTIVITY] Ignoring non-expected state change, " +
                        "and closing the dialog");

                // Fall through ...
            case 81:
            case 100:
            case 110:

                Logger.info("[TRIP DETAILS DIALOG ACTIVITY] External source for active booking state change, " +
                        "newPhase =" + newPhase);

                to_be_closed = true;
                break;

            // These phases keep the dialog open and change nothing else.
            case 40:
            case 45:
            case 50:
            case 55:
                Logger.info("[TRIP DETAILS DIALOG ACTIVITY] State changed, but nothing to be" +
                        " done here related to the change. newPhase = " + newPhase);
                return;

            // Earlier phases are not valid for an active booking, so the dialog closes.
            case 0:
            case 10:
            case 15:
            case 20:
            case 30:

                Logger.warn("[TRIP DETAILS DIALOG ACTIVITY] " +
                        "Closing the dialog because of invalid state change, not an expected state" +
                        " for active booking. newPhase = " + newPhase);

                to_be_closed = true;
                break;

            // Any phase not listed is ignored and the dialog stays open.
            default:
                return;
        }

        if ( to_be_closed ) {
            this.activity.finish();
        }

    }

    @Override
    public void onBookingUpdated(final BookingData booking, final String error) {

        // Every call is treated as a failed update and shows an error toast.
        String message = error;

        if ( TextUtils.isEmpty(message) ) {
            message = this.activity.getString(R.string.generic_unknown);
        }

        ToastUtils.showError(String.format(
                this.activity.getString(R.string.override_completion_failed_fmt),
                message
        ));

        Logger.warn("[TRIP DETAILS DIALOG ACTIVITY] State change failed, " +
                "bookingPk = " + ( booking != null ? booking.getPk() : null) +
                ", message = " + message);

        // Close only if the bookings currently shown is the one that has been updated
        if ( booking == null || this.activity.booking.getPk().equals(booking.getPk()) ) {
            this.activity.finish();
        }
    }
}
