/*
 * Accepts one booking on the server in the background, then refreshes the app state on the main
 * thread. The API call uses the driver token from DriverStateManager and the manager's context.
 * Any exception is logged, and a response is still handed to onPostExecute.
 */
package com.dorsavia.android.driver.state;

import android.os.AsyncTask;

import com.dorsavia.android.driver.api.ApiClient;
import com.dorsavia.android.driver.api.ApiResponse;
import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.model.BookingData;

import logging.Logger;

 class AcceptBookingTask extends AsyncTask<BookingData, Void, ApiResponse> {
  final BookingManager manager;

  AcceptBookingTask(BookingManager manager) {
    super();
    this.manager = manager;
  }

  @Override
  protected ApiResponse doInBackground(BookingData... params) {
    return acceptBooking(params);
  }

  protected ApiResponse acceptBooking(BookingData... params) {
    BookingData booking = params[0];
    // This empty response is returned as it is if the call throws, so onAcceptResult still gets an
    // object to read.
    ApiResponse r = new ApiResponse();
    ApiClient apiClient = ApiClient.getInstance(manager.context);
    try {
      r = apiClient.acceptBooking(DriverStateManager.getInstance(manager.context).getDriverToken(), booking.getPk(), "auto-accept", 0);
    } catch (Exception ex) {
      Logger.error("[BOOKING MANAGER] retrieving Booking list error ", ex);
    }
    return r;
  }

  @Override
  protected void onPostExecute(ApiResponse r) {
    onAcceptResult(r);
  }

  protected void onAcceptResult(ApiResponse r) {
    Logger.info("[BOOKING MANAGER] RC: " + r.getStatus());
    // Only status 1 counts as success; on any other status the failure is only logged and nothing
    // is retried.
    if (r.getStatus() != 1) {
      Logger.error("[BOOKING MANAGER] *** Accept booking failed. RETRY?! Shall let know driver about this?!");
    }
    // Runs whether or not the accept succeeded.
    WebnetApplication.getInstance().refreshState();
  }
}
