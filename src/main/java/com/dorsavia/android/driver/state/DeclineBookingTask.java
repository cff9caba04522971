/*
 * Declines one booking on the server in the background. On status 1 it removes the booking from
 * the BookingManager on the main thread, and it refreshes the app state either way.
 */
package com.dorsavia.android.driver.state;

import android.os.AsyncTask;

import com.dorsavia.android.driver.api.ApiClient;
import com.dorsavia.android.driver.api.ApiResponse;
import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.model.BookingData;

import logging.Logger;

class DeclineBookingTask extends AsyncTask<BookingData, Void, ApiResponse> {
  final BookingManager manager;
  /**
   * Saved in doInBackground so that onDeclineResult, which runs later on the main thread, knows
   * which booking to log and remove.
   */
  private BookingData booking;

  DeclineBookingTask(BookingManager manager) {
    super();
    this.manager = manager;
  }

  @Override
  protected ApiResponse doInBackground(BookingData... params) {
    return declineBooking(params);
  }

  protected ApiResponse declineBooking(BookingData... params) {
    booking = params[0];
    // This empty response is returned if the call throws, so the result handler still has a status
    // to check.
    ApiResponse r = new ApiResponse();
    ApiClient apiClient = ApiClient.getInstance(manager.context);
    try {
      r = apiClient.declineBooking(
        DriverStateManager.getInstance(manager.context).getDriverToken(), booking.getPk(),
        "timeout-decline", 0);
    } catch (Exception ex) {
      Logger.error("[BOOKING MANAGER] error with decline api call", ex);
    }
    return r;
  }

  @Override
  protected void onPostExecute(ApiResponse r) {
    onDeclineResult(r);
  }

  protected void onDeclineResult(ApiResponse r) {
    Logger.info("[BOOKING MANAGER] RC: " + r.getStatus());
    // Only status 1 removes the booking locally; after a failure the booking stays in the manager.
    if (r.getStatus() == 1) {
      Logger.debug("[BOOKING MANAGER] auto-decline successful for the booking #" + booking.getId());
      manager.removeBooking(booking);
    } else {
      Logger.error("[BOOKING MANAGER] auto-decline failed for the booking #" + booking.getId());
    }
    // The refresh runs after both success and failure.
    WebnetApplication.getInstance().refreshState();
  }
}
