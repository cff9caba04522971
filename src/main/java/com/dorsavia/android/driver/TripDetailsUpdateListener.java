/*
 * Matches booking updates to the request pending in TripDetailsDialogActivity, for the shown
 * booking only. A pending complete request closes the dialog. A pending distance/duration request
 * takes the new booking as it is, refreshes the fields and calls submitOverrides if completion was
 * waiting on it. Any other update is merged with the local copy and may end an update request.
 * Removal of the booking closes the dialog, and changes by insertion are only logged.
 */
package com.dorsavia.android.driver;

import static logging.Logger.info;
import static logging.Logger.warn;

import com.dorsavia.android.driver.model.BookingData;
import com.dorsavia.android.driver.state.BookingCallback;

class TripDetailsUpdateListener implements BookingCallback {

    /**
     * Keeps the activity it belongs to.
     */
    TripDetailsUpdateListener(TripDetailsDialogActivity activity) {
        this.activity = activity;
    }

    final TripDetailsDialogActivity activity;

    @Override
    public void onBookingAdded(BookingData booking) {
        if (activity.booking.getPk().equals(booking.getPk())) {
            // The flags are checked in this order, so when several are set the complete request
            // wins and the others stay set.
            if (activity.completeRequestPending) {
                activity.completeRequestPending = false;
                activity.hideBusySpinner();
                info("[TRIP DETAILS DIALOG ACTIVITY] Received response to "
                        + "COMPLETE request, booking = " + booking.getId());
                activity.finish();
            } else if (activity.distDurRequestPending) {
                // The reply replaces the local booking without merging, so distance and duration
                // come from the server.
                activity.booking = booking;
                activity.distDurRequestPending = false;
                activity.distanceModNotConfirmed = false;
                activity.hideBusySpinner();
                info("[TRIP DETAILS DIALOG ACTIVITY] Received response to "
                        + "DISTANCE/DURATION request, booking = " + booking.getId());
                activity.refreshFields();
                if (activity.completeAfterDistanceConfirmed)
                    activity.submitOverrides();
            } else {
                // Unlike the distance/duration branch, the incoming booking is first merged with
                // the local copy through mergeFrom.
                booking.mergeFrom(activity.booking);
                activity.booking = booking;
                if (activity.updateRequestPending) {
                    activity.updateRequestPending = false;
                    // updateRequestDone records that a reply to the update request has arrived.
                    activity.updateRequestDone = true;
                    activity.hideBusySpinner();
                    info("[TRIP DETAILS DIALOG ACTIVITY] Received response to " + "UPDATE request, booking = "
                            + booking.getId());
                }
                activity.refreshFields();
                info("[TRIP DETAILS DIALOG ACTIVITY] booking object updated for "
                        + "some other reason, booking = " + booking.getId());
            }
        }
    }

    @Override
    public void onBookingRemoved(BookingData booking) {
        if (activity.booking.getPk().equals(booking.getPk())) {
            activity.finish();
        }
    }

    @Override
    public void onBookingChanged(BookingData booking) {
        if (activity.booking.getPk().equals(booking.getPk())) {
            warn("[TRIP DETAILS DIALOG ACTIVITY] Should not happen! Active "
                    + "booking should not be updated by inserting. booking = " + booking.getId());
        }
    }

    @Override
    public void onBookingsReset() {
        // NOOP
    }

    @Override
    public void onBookingCleared() {
        // NOOP
    }
}
