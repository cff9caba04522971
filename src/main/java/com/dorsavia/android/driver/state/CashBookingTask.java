/*
 * Switches one booking to cash payment. The background step sends the driver token and the booking
 * pk to the API. On the UI thread, the reply's booking object replaces the local one, but only
 * when its pk matches. The accepted copy keeps the id and status captured at construction before
 * it goes to the manager's updateBooking. Any other outcome either notifies the manager of an
 * error or is only logged, and every normal exit clears the manager's updateRunning flag.
 */
package com.dorsavia.android.driver.state;

import android.os.AsyncTask;

import com.dorsavia.android.driver.api.ApiClient;
import com.dorsavia.android.driver.api.ApiResponse;
import com.dorsavia.android.driver.model.BookingData;

import org.json.JSONObject;

import logging.Logger;

/**
 * Task for changing a booking to cash payment through the bookings API.
 */
class CashBookingTask extends AsyncTask<Void, Void, ApiResponse> {

	final BookingManager manager;
	private BookingData booking;
	private long bookingId = -1;
	private int bookingStatus = 0;

	public CashBookingTask(BookingManager manager, BookingData b) {
		super();
		this.manager = manager;
		this.booking = b;
		this.bookingId = booking.getId();
		this.bookingStatus = booking.getStatus();
	}

	@Override
	protected ApiResponse doInBackground(Void... params) {
		return postCashBooking(params);
	}

	@Override
	protected void onPostExecute(ApiResponse result) {
		handleResponse(result);
	}

	protected ApiResponse postCashBooking(Void... params) {
		ApiResponse response = new ApiResponse();

		Logger.debug("[BOOKING MANAGER] Changing booking to cash, Posting updated booking "
				+ booking.getToken());

		ApiClient apiClient = ApiClient.getInstance(manager.context);
		try {
			// Only the pk identifies the booking here; no other booking fields are passed.
			response = apiClient.changeToCash(
					DriverStateManager.getInstance(manager.context).getDriverToken(),
					booking.getPk());

		} catch (Exception ex) {
			Logger.info("[BOOKING MANAGER] Changing booking to cash,Booking update posting failed, booking = "
					+ booking.getToken(), ex);
		}
		return response;
	}

	protected void handleResponse(ApiResponse response) {
		if (response.getStatus() == 1) {
			try {
				Logger.info("[BOOKING MANAGER] Updated booking object received");
				JSONObject jsonObject = response.getJson().getJSONObject(
						"booking");
				BookingData latestBookingData = new BookingData(jsonObject);

				// Guards against applying a reply for a different booking; a null pk on the posted
				// booking throws and lands in the catch below.
				if (booking.getPk().equals(latestBookingData.getPk())) {
					// Keep the local id of the posted booking
					latestBookingData.setId(this.bookingId);
					latestBookingData.setStatus(this.bookingStatus, false);

					manager.updateBooking(latestBookingData, false);
				} else {
					Logger.warn("[BOOKING MANAGER] Ignoring the received booking with different pk: "
							+ latestBookingData.getToken());
					manager.notifyError("Booking update failed.");
				}

			} catch (Exception ex) {
				// Parse errors are only logged, with no notifyError call.
				Logger.info("[BOOKING MANAGER] Error in processing the received"
						+ " updated booking object", ex);
			}
		} else {
			manager.notifyError(response.getMessage());
			Logger.warn("[BOOKING MANAGER] FAILED to update booking, "
					+ "errorMessage = " + response.getMessage());
		}

		// Mark the update operation finished
		manager.updateRunning = false;
	}
}
