/*
 * Reacts to booking events for the booking shown in BookingDetailsActivity. When a booking with
 * the same pk is added, it replaces the activity's copy and the views are refreshed. Unless the
 * activity is busy, the update banner is also shown and fadeRunnable is scheduled 4000 ms later.
 * When that booking is removed, an error toast says it was cancelled and the activity closes with
 * RESULT_OK. The other three callbacks do nothing.
 */
package com.dorsavia.android.driver;

import static logging.Logger.debug;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorsavia.android.driver.model.BookingData;
import com.dorsavia.android.driver.state.BookingCallback;
import com.cylavik.util.ToastUtils;

import java.util.Locale;

import mx.com.taxiseguro.android.driver.R;

class BookingDetailsEventListener implements BookingCallback {

    /**
     * Keeps the activity it belongs to.
     */
    BookingDetailsEventListener(BookingDetailsActivity activity) {
        this.activity = activity;
    }

    final BookingDetailsActivity activity;

    @Override
    public void onBookingAdded(BookingData booking) {
        // The log names the id of the activity's current booking, not the incoming one, and is
        // written for every added booking, matching or not.
        debug("[BOOKING DETAILS ACTIVITY] Booking " + activity.booking.getId() + " updated");
        if (activity.booking.getPk().equals(booking.getPk())) {
            activity.booking = booking;
            activity.refreshViews();
            if (!activity.busyState.isBusy()) {
                activity.findViewById(R.id.booking_updated_container).setVisibility(View.VISIBLE);
                activity.handler.postDelayed(activity.fadeRunnable, 4000l);
            }
            activity.hideBusySpinner();
        }
    }

    @Override
    public void onBookingRemoved(BookingData booking) {
        activity.hideBusySpinner();
        // A null or different booking is ignored, though the spinner has already been hidden.
        if (booking != null && activity.booking.getPk().equals(booking.getPk())) {
            ToastUtils.showError(String.format(Locale.getDefault(),
                    activity.getString(R.string.event_log_booking_handling_cancelled_by_office_fmt), booking.getId()));
            activity.setResult(Activity.RESULT_OK, new Intent());
            activity.finish();
        }
    }

    @Override
    public void onBookingChanged(BookingData booking) {
    }

    @Override
    public void onBookingsReset() {
    }

    @Override
    public void onBookingCleared() {
    }
}
