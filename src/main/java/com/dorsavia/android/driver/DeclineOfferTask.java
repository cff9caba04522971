/*
 * Sends the driver's refusal of a booking offer to the server on a background thread and applies
 * the result on the UI thread. doInBackground calls declineOffer, which sends the driver token,
 * booking pk, reason and origin through ApiClient.declineBooking. onPostExecute passes the
 * response to onDeclineResult. Every outcome removes the booking from BookingManager; the outcomes
 * differ in whether a failure is logged and whether the offer screen closes.
 */
package com.dorsavia.android.driver;

import static logging.Logger.debug;
import static logging.Logger.info;
import static logging.Logger.warn;

import android.os.AsyncTask;

import com.dorsavia.android.driver.api.ApiClient;
import com.dorsavia.android.driver.api.ApiResponse;
import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.model.BookingData;
import com.dorsavia.android.driver.model.EventData;
import com.dorsavia.android.driver.state.BookingManager;
import com.dorsavia.android.driver.state.DriverStateManager;

import mx.com.taxiseguro.android.driver.R;

import org.json.JSONObject;

/*******************************************************************************
 * Represents an asynchronous task used to handle a decline operation for this offer. When the task is complete, the
 * result is handled by onDeclineResult(ApiResponse response).
 *
 */
public class DeclineOfferTask extends AsyncTask<Void, Void, ApiResponse> {

    /**
     * Sent with the request and written into the event text; "timeout-decline" makes a failed
     * decline close the screen.
     */
    protected String reason;

    protected BookingData booking;

    protected int origin;

    final BookingOfferActivity activity;

    public DeclineOfferTask(BookingOfferActivity activity, BookingData booking, String reason, int origin) {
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
        return declineOffer(args);
    }

    protected ApiResponse declineOffer(Void... params) {

        info("[BOOKING OFFER ACTIVITY] Declining Task...");

        ApiResponse response = new ApiResponse();
        ApiClient apiClient = ApiClient.getInstance(WebnetApplication.getInstance());

        try {
            response =
                    apiClient.declineBooking(DriverStateManager.getInstance(WebnetApplication.getInstance())
                            .getDriverToken(), booking.getPk(), reason, origin);
        } catch (Exception e) {
            // A thrown call removes the booking here, and onDeclineResult removes it again
            // whatever the status.
            BookingManager.getInstance(WebnetApplication.getInstance())
                    .removeBooking(booking);
            debug("[BOOKING OFFER ACTIVITY] an Exception occured during the call to DeclineOffer", e);
        }

        return response;
    }

    @Override
    protected void onPostExecute(final ApiResponse response) {
        onDeclineResult(response);
    }

    protected void onDeclineResult(ApiResponse response) {
        info("[BOOKING OFFER ACTIVITY] Result Code: " + response.getStatus());
        if (response.getStatus() == 1) {
            EventData.createEvent(activity.getString(R.string.event_log_booking_new_declined_success_fmt, booking.getId(), reason));
            BookingManager.getInstance(WebnetApplication.getInstance()).removeBooking(booking);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        } else {
            // A failure counts as not found only when the JSON has status "Not Found" and a
            // status_code of 404. For example, {"status":"Not Found","status_code":404} sets
            // isNotFound, while a 404 with any other status text does not.
            boolean isNotFound = false;
            if (response != null) {
                JSONObject status = response.getJson();
                if (status != null) {
                    String resp = status.optString("status");
                    int code = status.optInt("status_code");
                    if ("Not Found".equals(resp) && status.has("status_code"))
                        if (code == 404)
                            isNotFound = true;
                }

            }
            BookingManager.getInstance(WebnetApplication.getInstance()).removeBooking(booking);
            // Any other failure gets an event and a warning. After a timeout the screen closes;
            // otherwise actionPending is cleared and the screen stays open.
            if (!isNotFound) {
                EventData.createEvent(activity.getString(R.string.event_log_booking_new_declined_failed_fmt, booking.getId(),
                        reason));
                warn("[BOOKING OFFER ACTIVITY] *** DECLINE booking failed: " + response.getMessage());
                if ("timeout-decline".equals(reason)) {
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                } else {
                    activity.actionPending = false;
                }
            } else {
                // A not-found reply closes the screen with no failure event or warning.
                debug("[BOOKING OFFER ACTIVITY] ignoring error response 404");
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
        // Runs after either branch, so the spinner is hidden whatever the status.
        activity.hideBusySpinner();
    }
}
