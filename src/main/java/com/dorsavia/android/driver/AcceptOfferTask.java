/*
 * Sends the driver's acceptance of a booking offer to the server on a background thread, then
 * updates the offer screen with the result on the UI thread. The constructor captures the booking,
 * a reason string and an origin code. acceptOffer sends these with the driver token through
 * ApiClient.acceptBooking, and onPostExecute hands the response to onAcceptResult. On status 1 the
 * booking gets the driver id and status 15, becomes the active booking and may open the booking
 * details screen. Any other status removes the booking and reports the failure.
 */
package com.dorsavia.android.driver;

import static logging.Logger.debug;
import static logging.Logger.warn;

import android.content.Intent;
import android.os.AsyncTask;

import com.dorsavia.android.driver.api.ApiClient;
import com.dorsavia.android.driver.api.ApiResponse;
import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.model.BookingData;
import com.dorsavia.android.driver.model.EventData;
import com.dorsavia.android.driver.state.BookingManager;
import com.dorsavia.android.driver.state.DriverStateManager;
import com.cylavik.util.ActivityRedirector;
import com.cylavik.util.ToastUtils;

import mx.com.taxiseguro.android.driver.R;

/*******************************************************************************
 * Represents an asynchronous task used to handle an accept operation for this offer. When the task is complete, the
 * result is handled by onAcceptResult(ApiResponse response).
 *
 */
public class AcceptOfferTask extends AsyncTask<Void, Void, ApiResponse> {

    /**
     * Sent to the server and written into the event text; the value "timeout-accept" also makes a
     * failed accept close the offer screen.
     */
    protected String reason;

    protected BookingData booking;

    /**
     * Passed unchanged to acceptBooking.
     */
    protected int origin;

    final BookingOfferActivity activity;

    public AcceptOfferTask(BookingOfferActivity activity, BookingData booking, String reason, int origin) {
        this.activity = activity;
        this.booking = booking;
        this.reason = reason;
        this.origin = origin;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected ApiResponse doInBackground(Void... args) {
        return acceptOffer(args);
    }

    /**
     * Runs on the background thread through doInBackground; the varargs are ignored.
     */
    protected ApiResponse acceptOffer(Void... params) {

        warn("[BOOKING OFFER ACTIVITY] Calling AcceptOffer - background thread");

        ApiResponse response = new ApiResponse();
        ApiClient apiClient = ApiClient.getInstance(WebnetApplication.getInstance());

        try {
            response =
                    apiClient.acceptBooking(DriverStateManager.getInstance(WebnetApplication.getInstance())
                            .getDriverToken(), booking.getPk(), reason, origin);
        } catch (Exception e) {
            // A thrown call removes the booking here and returns the ApiResponse built above, so
            // onAcceptResult still gets a non-null object to test.
            BookingManager.getInstance(WebnetApplication.getInstance())
                    .removeBooking(booking);
            debug("[BOOKING OFFER ACTIVITY] an Exception occured during the call to AcceptOffer", e);
        }

        return response;
    }

    @Override
    protected void onPostExecute(final ApiResponse response) {
        onAcceptResult(response);
    }

    protected void onAcceptResult(ApiResponse response) {
        warn("[BOOKING OFFER ACTIVITY] Calling AcceptOffer - onPostExecute  | Error Code " +
                Integer.toString(response.getStatus()));
        // Only status 1 counts as success; every other value takes the failure branch.
        if (response.getStatus() == 1) {
            warn("[BOOKING OFFER ACTIVITY] Calling AcceptOffer - PostExecute - OK branch ");
            booking.setDriverId(activity.driverState.getDriverId());
            booking.setStatus(15, false);
            // Another booking running is checked before this one becomes the active one.
            boolean bookingRunning = BookingManager.getInstance(WebnetApplication.getInstance()).hasActiveBooking();
            activity.bookingManager.setActiveBooking(booking, false);

            EventData.createEvent(activity.getString(R.string.event_log_booking_new_accepted_success_fmt, booking.getId(), reason));
            // With no other booking running, the details screen opens for this booking, found by
            // its pk in the "booking_id" extra; otherwise only the offer screen closes.
            if (!bookingRunning) {
                Intent intent = new Intent(activity, BookingDetailsActivity.class);
                intent.putExtra("booking_id", booking.getPk());
                ActivityRedirector.launchIntent(activity, intent);
            } else {
                debug("[BOOKING OFFER ACTIVITY] Active booking running, not showing " + "the BookingDetailsActivity");
            }
            activity.finish();

        } else {
            EventData.createEvent(activity.getString(R.string.event_log_booking_new_accepted_failed_fmt, booking.getId(), reason));
            ToastUtils.showError("Accept booking failed! Please check network coverage. ");
            // Clears actionPending; unless the reason is "timeout-accept", the offer screen stays
            // open after the failure.
            activity.actionPending = false;
            activity.bookingManager.removeBooking(booking);
            if ("timeout-accept".equals(reason)) {
                activity.finish();
            }
        }
        // Reached after both branches, so the spinner is hidden whatever the status.
        activity.hideBusySpinner();
    }
}
