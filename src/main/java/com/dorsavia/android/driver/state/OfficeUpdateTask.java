/*
 * Downloads one office by key in the background and stores it locally against the driver. On the
 * main thread it hands the result to OfficeManager.notifyOfficeUpdated together with the silent
 * flag. The result is null on any failure.
 */
package com.dorsavia.android.driver.state;

import android.os.AsyncTask;

import com.dorsavia.android.driver.api.ApiClient;
import com.dorsavia.android.driver.api.ApiResponse;
import com.dorsavia.android.driver.model.DriverProfileData;
import com.dorsavia.android.driver.model.OfficeData;

import logging.Logger;

import com.cylavik.util.JsonUtils;

import org.json.JSONObject;

public class OfficeUpdateTask extends AsyncTask<Void, Void, OfficeData> {

  private final String officePk;
  /**
   * Passed through unchanged; notifyOfficeUpdated uses it to skip the event when no booking was
   * changed.
   */
  private final boolean silent;
  private final DriverProfileData profile;
  final OfficeManager owner;

  public OfficeUpdateTask(OfficeManager owner, DriverProfileData profile, String officePk, boolean silent) {
    super();
    this.owner = owner;
    this.profile = profile;
    this.officePk = officePk;
    this.silent = silent;
  }

  @Override
  protected OfficeData doInBackground(Void... v) {
    return downloadOffice(v);
  }

  protected OfficeData downloadOffice(Void... v) {
    ApiClient apiClient;
    ApiResponse r;
    JSONObject officeJson;
    OfficeData off = null;

    try {
      apiClient = ApiClient.getInstance(owner.application);
      // A null profile or client skips the request and returns null without logging anything.
      if ((profile != null) && (apiClient != null)) {
        // Fetch the office (office settings and extras)
        r = apiClient.getOffice(profile.getRefreshToken(), officePk);
        if (r.getStatus() == 1) {
          officeJson = JsonUtils.getJSONObject(r.getJson(), "office");
          off = new OfficeData(officeJson);
          Logger.debug("[OFFICE MANAGER] received updated office: " + off.getName());
          // toString(3) pretty-prints the JSON with an indent of three spaces.
          Logger.debug("[OFFICE MANAGER] hereIsTheBull\n\n" + officeJson.toString(3) + "\n\n");
          // The driver id is set before update() and save(), so the stored row is tied to this
          // driver.
          off.setDriverLocalId(profile.getId());
          // update() is tried first; the office is inserted with save() only when update() returns
          // false, and the returned row id is ignored here.
          if (!off.update()) {
            off.save();
          }
        } else {
          Logger.error("[OFFICE MANAGER] Error in downloading/updating office with pk: " + officePk);
        }
      }
    } catch (Exception ex) {
      Logger.error("[OFFICE MANAGER] Error in downloading/updating office ", ex);
      // Discards any partly built office, so every failure path returns null.
      off = null;
    }
    return off;
  }

  @Override
  protected void onPostExecute(OfficeData off) {
    onOfficeDownloaded(off);
  }

  protected void onOfficeDownloaded(OfficeData off) {
    owner.notifyOfficeUpdated(officePk, off, silent);
  }
}
