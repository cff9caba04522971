/*
 * Moves an office to the driver stage the request asks for. The background step looks the office
 * up locally, using the request's name as the key. If it is not found, it fetches the office from
 * the server. On the main thread, when the stage actually differs, it stores the new stage, sends
 * command 20 and posts an OfficeStageEvent carrying the counts for stages 2, 3 and 4.
 */
package com.dorsavia.android.driver.state;

import android.os.AsyncTask;

import com.dorsavia.android.driver.api.ApiClient;
import com.dorsavia.android.driver.api.ApiResponse;
import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.event.OfficeStageEvent;
import com.dorsavia.android.driver.model.OfficeData;
import com.dorsavia.android.driver.model.OfficeStageRequestData;

import com.cylavik.util.ToastUtils;

import de.greenrobot.event.EventBus;

import mx.com.taxiseguro.android.driver.R;

public class OfficeStageTask extends AsyncTask<Void, Void, Integer> {

  protected OfficeStageRequestData stageRequest = null;
  /**
   * Written on the background thread and read in onOfficeStageFound; AsyncTask makes the writes in
   * doInBackground visible to onPostExecute.
   */
  protected OfficeData office = null;
  final OfficeManager owner;

  public OfficeStageTask(OfficeManager owner, OfficeStageRequestData osd) {
    super();
    this.owner = owner;
    stageRequest = osd;
  }

  @Override
  protected Integer doInBackground(Void... v) {
    return findOffice(v);
  }

  protected Integer findOffice(Void... v) {
    // The request's name serves as the office key for both the local lookup and the server call.
    office = OfficeData.findByPk(DriverStateManager.getInstance(owner.application).getDriverId(), stageRequest.getName());
    try {
      if (office == null) {
        // Load it from network
        final ApiClient apiClient = ApiClient.getInstance(WebnetApplication.getInstance());
        final ApiResponse r = apiClient.getOffice(DriverStateManager.getInstance(owner.application).getDriverToken(), stageRequest.getName());
        // On a status other than 1 the office stays null and no error is returned, so the task
        // ends without showing anything.
        if (r.getStatus() == 1) {
          office = new OfficeData(r.getJson().getJSONObject("office"));
        }
      }
    } catch (Exception e) {
      // The toast needs the main thread, so onPostExecute shows it.
      return R.string.office_search_error_seaching_fleets;
    }

    // The result carries only an error message; the office field, set in the background, is what
    // onPostExecute reads.
    return null;
  }

  @Override
  protected void onPostExecute(Integer result) {
    onOfficeStageFound(result);
  }

  protected void onOfficeStageFound(Integer result) {
    if (result != null) {
      // The error toast comes first; an office that was already found locally is still processed
      // afterwards.
      ToastUtils.showErrorRes(result);
    }
    if (office != null) {
      // If the stage is the same, nothing is stored, sent or posted.
      if (office.getDriverStage() != stageRequest.getStage()) {
        // Chained call: the stage is set, then update() is called on the value that setDriverStage
        // returns.
        office.setDriverStage(stageRequest.getStage()).update();

        WebnetApplication.sendCommand(20, true);

        // The counts are read after the update, so they include this office's new stage. Stages 2,
        // 3 and 4 fill the joined, joining and hunting slots in that order.
        EventBus.getDefault().post(new OfficeStageEvent(
          stageRequest,
          OfficeData.countByStage(DriverStateManager.getInstance(owner.application).getDriverId(), 2),
          OfficeData.countByStage(DriverStateManager.getInstance(owner.application).getDriverId(), 3),
          OfficeData.countByStage(DriverStateManager.getInstance(owner.application).getDriverId(), 4)
        ));
      }
    }
  }
}
