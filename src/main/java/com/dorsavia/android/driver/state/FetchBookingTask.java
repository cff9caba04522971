/*
 * Fetches one booking by pk and hands it to the manager as a newly fetched booking. The pk comes
 * from the BookingRequest passed to execute, which the background step keeps for the UI-thread
 * handler; the local id comes from the constructor. On success the booking JSON is parsed. Only
 * when the request asks for overrides does the booking get the id and both override values before
 * addFetchedBooking. A failed status and a parse error both end in the application's
 * onBookingFetchFailed.
 */
package com.dorsavia.android.driver.state;

import android.os.AsyncTask;

import com.dorsavia.android.driver.api.ApiClient;
import com.dorsavia.android.driver.api.ApiResponse;
import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.model.BookingData;

import org.json.JSONObject;

import logging.Logger;

/**
 * Task for fetching booking details from the bookings API.
 */
class FetchBookingTask extends AsyncTask<BookingRequest, Void, ApiResponse> {

    final BookingManager manager;
    private long bookingId;
    private BookingRequest request;

    public FetchBookingTask(BookingManager manager, long bookingId) {
        super();
        this.manager = manager;
        this.bookingId = bookingId;
    }

    @Override
    protected ApiResponse doInBackground(BookingRequest... params) {
        return fetch(params);
    }

    @Override
    protected void onPostExecute(ApiResponse result) {
        handleResponse(result);
    }

    protected ApiResponse fetch(BookingRequest... params) {

        // execute must be given at least one BookingRequest, or this indexing throws; only the
        // first is used.
        this.request = params[0];

        ApiResponse response = new ApiResponse();

        Logger.debug("[BOOKING MANAGER] Fetching booking details PK: " +
                this.request.bookingPk);

        ApiClient apiClient = ApiClient.getInstance(manager.context);
        try {

            response = apiClient.fetchBooking(DriverStateManager.getInstance(manager.context).getDriverToken(),
                    request.bookingPk);

        } catch (Exception ex) {
            Logger.debug("[BOOKING MANAGER] Fetching booking Exception: ", ex);
        }
        return response;
    }

    protected void handleResponse(ApiResponse response) {
        if (response.getStatus() == 1) {

            try {

                Logger.info("[BOOKING MANAGER] [BOOKING MANAGER] Booking fetched");

                final JSONObject bookingJson = response.getJson().getJSONObject("booking");
                // The optString fallbacks keep this log line working when current_status or pk is
                // absent.
                Logger.info("[BOOKING MANAGER] New booking fetched with current_status: "
                        + bookingJson.optString("current_status", "STATUS FIELD MISSING!")
                        + ", bookingPk=" + bookingJson.optString("pk", "PK MISSING!"));
                BookingData booking = new BookingData(bookingJson);

                // A new BookingRequest starts with overrides off and values 10 and 20, so the id
                // and overrides are applied only after a caller turns the flag on.
                if (request.useOverrides) {
                    booking.setId(this.bookingId);
                    booking.setOverrideFirst(request.overrideFirst);
                    booking.setOverrideSecond(request.overrideSecond);
                }

                manager.addFetchedBooking(booking);

            } catch (Exception ex) {
                Logger.info("[BOOKING MANAGER] Fetch booking error", ex);
                WebnetApplication.getInstance().onBookingFetchFailed();
            }
        } else {
            Logger.warn("[BOOKING MANAGER] FAILED to fetch booking"
                    + " details with API");
            WebnetApplication.getInstance().onBookingFetchFailed();
        }
    }
}
