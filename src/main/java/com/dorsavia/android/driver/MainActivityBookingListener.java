/*
 * Forwards booking phase changes for MainActivity to the fragment with id main_map_fragment, which
 * must implement the listener package's BookingStateListener. Active phases hand it the booking,
 * and finished or idle phases clear its booking. Every phase change then posts a sticky
 * BookingStatusEvent and refreshes the activity's booking state. Plain errors and phase changes
 * without a booking are ignored.
 */
package com.dorsavia.android.driver;

import logging.Logger;

import com.dorsavia.android.driver.event.BookingStatusEvent;
import com.dorsavia.android.driver.model.BookingData;
import com.dorsavia.android.driver.state.BookingStateListener;
import com.cylavik.util.ToastUtils;

import de.greenrobot.event.EventBus;

import mx.com.taxiseguro.android.driver.R;

/**
 * Booking listeners, listen for booking changes.
 */
class MainActivityBookingListener implements BookingStateListener {

    final MainActivity activity;

    MainActivityBookingListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int errorId) {
    }

    @Override
    public void onPhaseChanged(int newPhase) {
    }

    @Override
    public void onPhaseChangedWithBooking(int newPhase, BookingData booking) {

        // Precondition: this fragment must exist and implement that interface, or every listed
        // phase fails when it is called below.
        com.dorsavia.android.driver.listener.BookingStateListener fragment =
                (com.dorsavia.android.driver.listener.BookingStateListener) activity.getSupportFragmentManager()
                .findFragmentById(R.id.main_map_fragment);

        // Example: phase 30 passes the booking to the fragment and, when bookingAcceptEnabled is
        // false, also calls setAccepting(false).
        switch (newPhase) {
            case 20:
            case 30:
            case 40:
                fragment.onBookingStateSet(booking, newPhase);
                if (!activity.bookingAcceptEnabled) {
                    fragment.setAccepting(false);
                }
                break;
            // Phases 50 and 55 use setDeclining instead of setAccepting.
            case 50:
            case 55:
                fragment.onBookingStateSet(booking, newPhase);
                if (!activity.bookingAcceptEnabled) {
                    fragment.setDeclining(false);
                }
                break;
            case 0:
            case 10:
            case 15:
            case 60:
            case 70:
            case 75:
            case 80:
            case 81:
            case 100:
                // Passing null clears whatever booking the fragment holds for these phases.
                fragment.onBookingSet(null);
                break;
            // An unlisted phase such as 45 leaves the fragment untouched but still posts the event
            // and refreshes below.
            default:
                break;
        }

        Logger.debug("[MAIN ACTIVITY] Booking phase new:" + Integer.toString(newPhase));

        try {
            BookingStatusEvent bookingStatusEvent;
            // Every phase but 0 carries the booking's pk in the event; phase 0 (no booking) sends
            // an empty pk.
            if (newPhase != 0) {
                bookingStatusEvent = new BookingStatusEvent(newPhase, booking.getPk());
            } else {
                bookingStatusEvent = new BookingStatusEvent(newPhase, "");
            }
            // A sticky post keeps this latest event, so subscribers that register later still
            // receive the current phase.
            EventBus.getDefault().postSticky(bookingStatusEvent);
        } catch (NullPointerException npe) {
            // A null booking with a non-zero phase ends up here, so no event is posted, but the
            // refresh below still runs.
            Logger.error("[MAIN ACTIVITY] Error null pointer exception ", npe);
        }

        activity.refreshBookingState();

    }

    @Override
    public void onBookingUpdated(BookingData booking, String error) {
        // The booking and error text are ignored; every failed update shows the same generic
        // server error.
        ToastUtils.showError(activity.getString(R.string.generic_server_error));
    }
}
