/*
 * Posts a whole booking to the API and applies the fare figures from the reply to the stored copy.
 * The reply's top-level fare object supplies total_cost. Only when the posted booking charges by
 * distance or by duration does it also supply the confirmed km and raw_duration. Confirmed values
 * go onto the posted object at once. The booking is then reloaded by pk for the current driver,
 * the collected values are set on that copy, and it is passed to updateBooking. Failures either
 * notify the manager or are logged, and each normal exit clears fareUpdateRunning.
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
class PostBookingUpdateTask extends AsyncTask<Void, Void, ApiResponse> {

    final BookingManager manager;
    private final BookingData booking;
    private long bookingId = -1;
    private int bookingStatus = 0;
    
    public PostBookingUpdateTask(BookingManager manager, BookingData b) {
        super();
        this.manager = manager;
        this.booking = b;
        this.bookingId = booking.getId();
        this.bookingStatus = booking.getStatus();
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
            response = apiClient.postBooking(DriverStateManager.getInstance(
                    manager.context).getDriverToken(), booking);
            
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
                
                JSONObject json = response.getJson();
                // Each stays null unless the reply gives a usable value, and null means the stored
                // field is left as it is.
                Double forwardPriceForkm = null;
                Double distance = null;
                Integer duration = null;
        
                if (json.has("fare")){
                    // If fare is not a JSON object this yields null and the has call below throws
                    // into the outer catch, so nothing is updated.
                    JSONObject fare = json.optJSONObject("fare");
                    
                    if (fare.has("total_cost")) {
                        forwardPriceForkm = fare.optDouble("total_cost");
                    }

                    // If the booking requires km calculation, try to get more information
                    if (booking.isDistanceCharged() && fare.has("distance")) {
                        JSONObject dist = fare.optJSONObject("distance");
                        if (dist != null){
                            // -1 is the fallback for a missing or non-numeric km, and any negative
                            // result counts as missing: km 12.5 is kept, while an absent km gives
                            // -1 and distance goes back to null.
                            distance = dist.optDouble("km", -1);
                            if(distance != null && distance >= 0) {
                                booking.setConfirmedDistance(distance);
                                Logger.info("[BOOKING MANAGER] received a confirmation to the distance, old = " 
                                        + booking.getDistanceKm() + ", new = " + distance);
                            }
                            else {
                                distance = null;
                                Logger.warn("[BOOKING MANAGER] distance km is missing");
                            }
                        }
                        else {
                            Logger.warn("[BOOKING MANAGER] distance object is missing");
                        }
                    }
                    
                    if (booking.isDurationCharged() && fare.has("duration")) {
                        JSONObject dur = fare.optJSONObject("duration");
                        if (dur != null){
                            // Same scheme as distance but with an int: raw_duration 900 is kept,
                            // while an absent or non-numeric value gives -1 and duration goes back
                            // to null.
                            duration = dur.optInt("raw_duration", -1);
                            if(duration != null && duration >= 0) {
                                booking.setConfirmedDuration(duration);
                                Logger.info("[BOOKING MANAGER] received a confirmation to the duration, old = " 
                                        + booking.getDurationSeconds() + ", new = " + duration);
                            }
                            else {
                                duration = null;
                                Logger.warn("[BOOKING MANAGER] [BOOKING MANAGER] distance km is missing");
                            }
                        }
                        else {
                            Logger.warn("[BOOKING MANAGER] distance object is missing");
                        }
                    }
                }
        
                // Try to read out the booking
                BookingData latestBookingData = BookingData.load(DriverStateManager
                        .getInstance(manager.context).getDriverId(), booking.getPk());
                
                // If the booking was found...
                if(latestBookingData != null) {
                    // Values land on the freshly loaded stored copy rather than on the posted
                    // object, and only fields the reply supplied are overwritten.
                    if (forwardPriceForkm != null) {
                        latestBookingData.setTotalCost(forwardPriceForkm);
                    }
                    if (distance != null) {
                        latestBookingData.setConfirmedDistance(distance);
                    }
                    if (duration != null) {
                        latestBookingData.setConfirmedDuration(duration);
                    }
                    manager.updateBooking(latestBookingData, false);
                }
                // No stored booking with this pk
                else {
                    // Reached when no booking with this pk is stored for the current driver at the
                    // time the reply arrives.
                    Logger.warn("[BOOKING MANAGER] Ignoring the received booking with different pk: " +
                            booking.getToken());
                    manager.notifyError("Booking update failed.");
                }
                
            } catch (Exception ex) {
                // Any exception here is only logged, without notifyError, and the flag below is
                // still cleared.
                Logger.info("[BOOKING MANAGER] Error in processing the received"
                        +" updated booking object", ex);
            }
        } else {
            // A failed status passes the response message to the manager before the flag is
            // cleared.
            manager.notifyError(response.getMessage());
            Logger.warn("[BOOKING MANAGER] FAILED to update booking, " +
                    "errorMessage = " + response.getMessage());
        }
        
        // Mark the update operation finished
        manager.fareUpdateRunning = false;
    }
}
