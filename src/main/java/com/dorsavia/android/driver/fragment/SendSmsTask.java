/*
 * Sends a message to the passenger of the fragment's booking on a background thread. The
 * constructor used sets the mode: 0 sends a predefined message by id, 1 sends free text, each
 * through ApiClient with the driver token from DriverStateManager. onPostExecute then passes the
 * response to handleResult, which shows an error toast when its status is not 1.
 */
package com.dorsavia.android.driver.fragment;

import android.os.AsyncTask;

import com.dorsavia.android.driver.api.ApiClient;
import com.dorsavia.android.driver.api.ApiResponse;
import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.state.DriverStateManager;
import com.cylavik.util.ToastUtils;

import logging.Logger;

import mx.com.taxiseguro.android.driver.R;

public class SendSmsTask extends AsyncTask<Void, Void, ApiResponse> {

  final BookingActiveOnTheWayFragment fragment;

  /**
   * Fixed by the constructor: 0 uses messageId and 1 uses messageText.
   */
  protected int mode = 0;
  protected int messageId = -1;
  protected String messageText;

  public SendSmsTask(BookingActiveOnTheWayFragment fragment, int messageId) {
    super();

    this.fragment = fragment;

    // Predefined message mode
    mode = 0;
    this.messageId = messageId;
  }

  public SendSmsTask(BookingActiveOnTheWayFragment fragment, String messageText) {
    super();

    this.fragment = fragment;

    // Free text mode
    mode = 1;
    this.messageText = messageText;
  }

  @Override
  protected ApiResponse doInBackground(Void... params) {
    return sendSms(params);
  }

  @Override
  protected void onPostExecute(ApiResponse result) {
    handleResult(result);
  }

  protected ApiResponse sendSms(Void... params) {
    ApiResponse result = new ApiResponse();

    Logger.info("[BOOKING ACTIVE ON THE WAY FRAGMENT] Starting send-sms task...");

    ApiClient client = ApiClient.getInstance(WebnetApplication.getContext());
    try {
      switch (mode) {
        case 0:
          // A negative id, such as the -1 from a missing extra, makes no call and returns the
          // ApiResponse created above. The same holds for null or empty text in mode 1.
          if (messageId >= 0) {
            // Send predefined message via API
            result = client.sendPredefinedMessage(DriverStateManager.getInstance(fragment.application).getDriverToken(),
                fragment.booking.getPk(), messageId);
          }
          break;
        case 1:
          if (messageText != null && messageText.length() > 0) {
            // Send message via API
            result = client.sendMessage(DriverStateManager.getInstance(fragment.application).getDriverToken(),
                fragment.booking.getPk(), messageText);
          }
          break;
      }
    } catch (Exception e) {
      // Any failure is only logged, and the initial ApiResponse is returned for handleResult to
      // judge.
      Logger.error("[BOOKING ACTIVE ON THE WAY FRAGMENT] send-sms task failed", e);
    }

    return result;
  }

  protected void handleResult(ApiResponse result) {
    // A status of 1 counts as sent; any other value shows the failure toast.
    if (result.getStatus() != 1) {
      // Show message to user
      ToastUtils.showErrorRes(R.string.active_booking_sms_error_failed_to_send_message);
    }
  }

}
