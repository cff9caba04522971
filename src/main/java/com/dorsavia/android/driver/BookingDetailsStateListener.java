/*
 * Follows booking state changes for the booking shown in BookingDetailsActivity. onPhaseChanged
 * shows the busy spinner and onError hides it. onPhaseChangedWithBooking, for the shown booking
 * only, refreshes the views on most phases, returns to MainActivity on phase 20 and only logs
 * phases 60 and 0. onBookingUpdated logs a failed state change and, on a "Not found" message,
 * marks the booking as not found in BookingManager.
 */
package com.dorsavia.android.driver;

import static logging.Logger.debug;
import static logging.Logger.warn;

import android.app.Activity;
import android.content.Intent;

import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.model.BookingData;
import com.dorsavia.android.driver.state.BookingManager;
import com.cylavik.util.ToastUtils;

import mx.com.taxiseguro.android.driver.R;

class BookingDetailsStateListener implements com.dorsavia.android.driver.state.BookingStateListener {

    /**
     * Keeps the activity it belongs to.
     */
    BookingDetailsStateListener(BookingDetailsActivity activity) {
        this.activity = activity;
    }

    final BookingDetailsActivity activity;

    @Override
    public void onBookingUpdated(BookingData booking, String errorMessage) {
        // The booking may be null, so its pk is read only when present, for the log.
        String pk = null;
        if (booking != null)
            pk = booking.getPk();
        warn("[BOOKING DETAILS ACTIVITY] State change failed, " + "bookingPk = " + pk +
                ", message = " + errorMessage);

        if ("Not found".equals(errorMessage)) {
            // With no booking passed, the activity's own booking is marked; if that is also null,
            // only a generic error toast is shown.
            if (booking == null)
                booking = activity.booking;
            if (booking != null) {
                BookingManager.getInstance(WebnetApplication.getInstance())
                        .markBookingNotFound(booking);
            } else {
                ToastUtils.showErrorRes(R.string.msg_unknown_error_body);
            }
        }
    }

    @Override
    public void onPhaseChangedWithBooking(int newPhase, BookingData booking) {
        // Phase changes with no booking, or for another booking, are ignored.
        if (booking == null || !activity.booking.getPk().equals(booking.getPk()))
            return;
        // A phase not listed below, for example 90, matches no case and is ignored.
        switch (newPhase) {
            case 10:
            case 15:
            case 30:
            case 40:
            case 45:
            case 50:
            case 55:
            case 70:
            case 75:
            case 80:
            case 81:
            case 100:
                debug("[BOOKING DETAILS ACTIVITY] State (possibly) changed, " + "refreshing views newPhase = "
                        + newPhase);
                activity.refreshViews();
                break;
            // Phase 20 reopens MainActivity with this booking's pk. FLAG_ACTIVITY_SINGLE_TOP
            // reuses an instance already at the top of the stack instead of creating another, and
            // this screen then closes with RESULT_OK.
            case 20:
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("booking_id", activity.booking.getPk());
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
                activity.setResult(Activity.RESULT_OK, new Intent());
                activity.finish();
                break;
            case 60:
                warn("[BOOKING DETAILS ACTIVITY] Ignoring the state change RATE," +
                        " not an expected state because not implemented.");
                break;
            case 0:
                warn("[BOOKING DETAILS ACTIVITY] Ignoring the invalid state change, " +
                        "not an expected state for a booking. newPhase = " + newPhase);
                break;
        }
    }

    @Override
    public void onPhaseChanged(int newPhase) {
        activity.showBusySpinner();
    }

    @Override
    public void onError(int intendedPhase) {
        activity.hideBusySpinner();
    }
}
