/*
 * Posts a whole booking along with a force flag and lets the reply's booking object replace the
 * local one. The reply is used only when its pk matches the posted booking. It keeps the id and
 * status captured when the task was built before reaching updateBooking. A pk mismatch or a failed
 * status notifies the manager, and parse errors are only logged. Each normal exit clears
 * updateRunning, the same flag the cash task clears.
 */
package com.dorsavia.android.driver.state;

import android.os.AsyncTask;

import com.dorsavia.android.driver.api.ApiClient;
import com.dorsavia.android.driver.api.ApiResponse;
import com.dorsavia.android.driver.model.BookingData;

import org.json.JSONObject;

import logging.Logger;

/**
 * Task for posting updated booking data to the bookings API.
 */
class PostBookingWithFlagTask extends AsyncTask<Void, Void, ApiResponse> {

    final BookingManager manager;
    private BookingData booking;
    private long bookingId = -1;
    /**
     * Handed unchanged to postBookingWithFlag; nothing else here reads it.
     */
    private boolean forceUpdate;
    private int bookingStatus = 0;
    
    public PostBookingWithFlagTask(BookingManager manager, BookingData b, boolean forceUpdate) {
        super();
        this.manager = manager;
        this.booking = b;
        // Id and status are captured now, so changes made to the booking object while the post is
        // in flight do not change what is restored on the reply.
        this.bookingId = booking.getId();
        this.bookingStatus = booking.getStatus();
        this.forceUpdate = forceUpdate;
    }

    @Override
    protected ApiResponse doInBackground(Void... params) {
        return postBooking(params);
    }

    @Override
    protected void onPostExecute(ApiResponse result) {
        handleResponse(result);
    }

    protected ApiResponse postBooking(Void... params) {
        ApiResponse response = new ApiResponse();

        Logger.debug("[BOOKING MANAGER] Posting updated booking "
                + booking.getToken());

        ApiClient apiClient = ApiClient.getInstance(manager.context);
        try {
            response = apiClient.postBookingWithFlag(DriverStateManager.getInstance(
                    manager.context).getDriverToken(), booking, this.forceUpdate);
            
        } catch (Exception ex) {
            Logger.info("[BOOKING MANAGER] Booking update posting failed, booking = " +
                    booking.getToken(), ex);
        }
        return response;
    }

    protected void handleResponse(ApiResponse response) {
        if (response.getStatus() == 1) {
            try {
                Logger.info("[BOOKING MANAGER] Updated booking object received");
                JSONObject jsonObject = response.getJson().getJSONObject("booking");
                BookingData latestBookingData = new BookingData(jsonObject);
                
                // A null pk on the posted booking throws here and ends in the catch, which only
                // logs.
                if(booking.getPk().equals(latestBookingData.getPk())) {
                    // Keep the local id and status of the posted booking
                    latestBookingData.setId(this.bookingId);
                    latestBookingData.setStatus(this.bookingStatus, false);
                    
                    manager.updateBooking(latestBookingData, false);
                }
                else {
                    Logger.warn("[BOOKING MANAGER] Ignoring the received booking with different pk: " +
                            latestBookingData.getToken());
                    manager.notifyError("Booking update failed.");
                }
                
            } catch (Exception ex) {
                Logger.info("[BOOKING MANAGER] Error in processing the received"
                        +" updated booking object", ex);
            }
        } else {
            // The response message goes to the manager as the error text.
            manager.notifyError(response.getMessage());
            Logger.warn("[BOOKING MANAGER] FAILED to update booking, " +
                    "errorMessage = " + response.getMessage());
        }
        
        // Mark the update operation finished
        manager.updateRunning = false;
    }
}
