/*
 * Downloads the booking list in the background and then reports success or retries on the main
 * thread. The background step returns 1 on success and -2 on any exception. onFetchResult turns
 * that into one of two paths. Either it resets the shared retry counter and notifies callbacks, or
 * it starts another fetch.
 */
package com.dorsavia.android.driver.state;

import android.os.AsyncTask;

import com.dorsavia.android.driver.model.DriverProfileData;

import logging.Logger;

 class FetchBookingsTask extends
  AsyncTask<Void, Void, Integer> {
  final BookingManager manager;

  FetchBookingsTask(BookingManager manager) {
    super();
    this.manager = manager;
  }

  @Override
  protected Integer doInBackground(Void... v) {
    return fetchBookings(v);
  }

  /**
   * The outcome of downloadBookings is not inspected here; only an exception marks the fetch as
   * failed.
   */
  protected Integer fetchBookings(Void... v) {
    try {
      final DriverProfileData profile = DriverStateManager.getInstance(manager.context).getDriverProfile();
      manager.downloadBookings(
        profile.getRefreshToken(), profile, 
        "completed,cancelled",
        false
      );
    } catch (Exception ex) {
      Logger.error("[BOOKING MANAGER] retrieving Booking list error ", ex);
      return new Integer(-2);
    }
    return new Integer(1);
  }

  @Override
  protected void onPostExecute(Integer result) {
    onFetchResult(result);
  }

  protected void onFetchResult(Integer result) {
    if (result.intValue() == 1) {
      manager.retryCounter.set(0);
      manager.notifyCallbacks(3, null);
    } else {
      // retry while attempts are left
      final int v = manager.retryCounter.decrementAndGet();
      // Example: with the counter at 2, failures decrement it to 1 and then 0, and each of those
      // retries; the next failure makes it -1 and retrying stops. A success sets the counter to 0,
      // so one later failure gives -1 and no retry.
      if (v >= 0) {
        manager.fetchBookings();
      }
    }
  }
}
