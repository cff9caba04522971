/*
 * Sends one pong to the server, with the driver token, in the background, then logs whether the
 * server answered with status 1. The response starts as an empty ApiResponse, so if the call
 * throws, the logging step still has a status to read.
 */
package com.dorsavia.android.driver.state;

import android.os.AsyncTask;

import com.dorsavia.android.driver.api.ApiClient;
import com.dorsavia.android.driver.api.ApiResponse;
import com.dorsavia.android.driver.model.PongData;

import logging.Logger;

public class PongTask extends AsyncTask<PongData, Void, ApiResponse> {
  final PingPongManager owner;

  /**
   * Protected constructor; PingPongManager creates the task in this package.
   */
  protected PongTask(PingPongManager owner) {
    super();
    this.owner = owner;
  }

  @Override
  protected ApiResponse doInBackground(PongData... params) {
    return sendPong(params);
  }

  protected ApiResponse sendPong(PongData... params) {
    final PongData pong = params[0];
    ApiResponse r = new ApiResponse();
    final ApiClient apiClient = ApiClient.getInstance(owner.application);
    try {
      r = apiClient.sendPong(
        DriverStateManager.getInstance(owner.application).getDriverToken(),
        pong
      );
    } catch (Exception ex) {
      Logger.error("[PING PONG MANAGER] Sending the pong failed", ex);
    }
    return r;
  }

  @Override
  protected void onPostExecute(ApiResponse r) {
    onPongSent(r);
  }

  /**
   * Only logs the outcome; a failed pong is not resent.
   */
  protected void onPongSent(ApiResponse r) {
    if (r.getStatus() == 1) {
      Logger.debug("[PING PONG MANAGER] OK. Pong sent");
    } else {
      Logger.error("[PING PONG MANAGER] FAILED to send pong");
    }
  }
}
