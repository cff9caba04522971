/*
 * Refetches one booking by pk and replaces the manager's copy, setting the local id given at
 * construction. Before applying the reply, it checks that the booking is still stored for the
 * driver and drops the reply if not. The notifyListeners flag is passed through to updateBooking,
 * and a failed fetch is only logged.
 */
package com.dorsavia.android.driver.state;

import android.os.AsyncTask;

import com.dorsavia.android.driver.api.ApiClient;
import com.dorsavia.android.driver.api.ApiResponse;
import com.dorsavia.android.driver.model.BookingData;

import org.json.JSONObject;

import logging.Logger;

/**
 * Task for refreshing booking data.
 */
class RefreshBookingTask extends AsyncTask<Void, Void, ApiResponse> {

    final BookingManager manager;
    private String bookingPk;
    private long bookingId = -1;
    /**
     * Forwarded as updateBooking's second argument, so the caller decides this per refresh.
     */
    private boolean notifyListeners = false;

    public RefreshBookingTask(BookingManager manager, String bookingPk, long bookingId,
            boolean notifyListeners) {
        super();
        this.manager = manager;
        this.bookingPk = bookingPk;
        this.bookingId = bookingId;
        this.notifyListeners = notifyListeners;
    }

    @Override
    protected ApiResponse doInBackground(Void... params) {
        return fetch(params);
    }

    @Override
    protected void onPostExecute(ApiResponse result) {
        handleResponse(result);
    }

    protected ApiResponse fetch(Void... params) {
        ApiResponse response = new ApiResponse();

        Logger.debug("[BOOKING MANAGER] fetching updated booking details PK: "
                + bookingPk);

        ApiClient apiClient = ApiClient.getInstance(manager.context);
        try {

            response = apiClient.fetchBooking(DriverStateManager.getInstance(manager.context).getDriverToken(), bookingPk);

        } catch (Exception ex) {
            Logger.debug("[BOOKING MANAGER] fetching updated booking Exception ",
                    ex);
        }
        return response;
    }

    protected void handleResponse(ApiResponse response) {
        if (response.getStatus() == 1) {
            // A booking removed while the refresh was under way stays removed
            if (BookingData.load(DriverStateManager.getInstance(manager.context).getDriverId(), bookingPk) == null) {
                Logger.info("[BOOKING MANAGER] updating booking: removed meanwhile, " + bookingPk);
                // The early return skips updateBooking entirely and reports nothing to the
                // manager.
                return;
            }

            try {
                Logger.info("[BOOKING MANAGER] updating booking: fetched");
                JSONObject jsonObject = response.getJson().getJSONObject("booking");
                BookingData booking = new BookingData(jsonObject);
                // The id passed at construction replaces whatever the JSON constructor set, before
                // the manager sees the booking.
                booking.setId(this.bookingId);
                manager.updateBooking(booking, notifyListeners);
            } catch (Exception ex) {
                Logger.info("[BOOKING MANAGER] updating booking Exception", ex);
            }
        } else {
            // Unlike the post tasks, a failed refresh does not call notifyError.
            Logger.warn("[BOOKING MANAGER] update booking: FAILED to fetch booking details"
                    + " with API");
        }
    }
}
