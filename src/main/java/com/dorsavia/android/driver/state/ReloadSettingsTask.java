/*
 * Fetches the driver's settings in the background using the state manager's current refresh token,
 * then on the main thread applies them to the current profile. Tracking values are written into
 * the profile, the vehicles sent replace the stored ones, and a sticky DriverStatusEvent carries
 * the profile's app mode. The profile is read only after the request returns, so a logout during
 * the request leaves it null and nothing is applied. A request that throws is logged, and the
 * default response is handed on instead.
 */
package com.dorsavia.android.driver.state;

import android.os.AsyncTask;

import com.dorsavia.android.driver.api.ApiClient;
import com.dorsavia.android.driver.api.ApiResponse;
import com.dorsavia.android.driver.event.DriverStatusEvent;
import com.dorsavia.android.driver.model.DriverProfileData;
import com.dorsavia.android.driver.model.VehicleData;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;

import logging.Logger;
import com.cylavik.util.JsonUtils;

/**
 * Reload driver settings from web server
 */
public class ReloadSettingsTask extends AsyncTask< Void, Void, ApiResponse >
{
    /**
     * Supplies the application, token and profile; the task keeps no other state.
     */
    final DriverStateManager stateManager;

    @Override
    protected ApiResponse doInBackground(Void... params)
    {
        return performReload(params);
    }

    /**
     * Constructor
     * @param stateManager DriverStateManager
     */
    protected ReloadSettingsTask(DriverStateManager stateManager)
    {
        this.stateManager = stateManager;
    }

    /**
     * Perform driver settings reload
     * @param p Void[]
     * @return ApiResponse
     */
    protected ApiResponse performReload(Void[] p)
    {
        Logger.info("[DRIVER STATE MANAGER] Reloading driver settings...");
        // Returned unchanged if the request throws, so onPostExecute never receives null.
        ApiResponse response = new ApiResponse();
        ApiClient client = ApiClient.getInstance(
            stateManager.application
        );

        try
        {
            // getDriverToken returns the refresh token, or null if the profile was cleared in the
            // meantime.
            response = client.getDriverSettings(
                stateManager.getDriverToken()
            );
        }
        catch(Exception aEx)
        {
            Logger.info("[DRIVER STATE MANAGER] Reloading driver settings", aEx);
        }

        return response;
    }

    @Override
    protected void onPostExecute(ApiResponse response)
    {
        handleReloadResult(response);
    }

    /**
     * Handle reloading of response with JSON data
     * @param aResponse ApiResponse
     */
    protected void handleReloadResult(ApiResponse aResponse)
    {
        // Only status 1 applies anything; any other status just logs.
        if(aResponse.getStatus() == 1)
        {
            Logger.info("[DRIVER STATE MANAGER] Settings: " + aResponse.getJson());
            // Get current driver profile
            DriverProfileData driverProfileData = stateManager.getDriverProfile();
            // Store settings
            if(driverProfileData != null)
            {
                JSONObject trackingSettings = JsonUtils.getJSONObject(aResponse.getJson(), "tracking");

                // Without a tracking object, all four tracking fields keep their stored values.
                if(trackingSettings != null)
                {
                    // The setters chain and end in update, which stores the profile. Missing keys
                    // fall back to defaults: for example, {"frequency": 30} gives frequency 30 and
                    // interval 0, and an empty object gives 10 and 0.
                    driverProfileData.setTrackingSource(
                        JsonUtils.getString(trackingSettings, "engine")
                    ).setFrequencyUnit(
                        JsonUtils.getString(trackingSettings, "measure")
                    ).setFrequency(
                       JsonUtils.optInt(trackingSettings, "frequency", 10
                       )
                    ).setTrackingInterval(
                        JsonUtils.optInt(trackingSettings, "frequency_idle", 0)
                    ).update();
                }

                // The driver's vehicles, when sent, replace the stored ones.
                JSONArray vehicles = JsonUtils.optJSONArray(aResponse.getJson(), "vehicles", null);
                // With no vehicles key, the stored vehicles are kept. An empty array deletes them
                // all and inserts none.
                if(vehicles != null)
                {
                    VehicleData.deleteByDriver(driverProfileData.getId());
                    for(int i = 0; i < vehicles.length(); i++)
                    {
                        // Each vehicle is linked to the profile's local id before insertion.
                        new VehicleData(vehicles.optJSONObject(i)).setLocalDriverId(driverProfileData.getId()).insert();
                    }
                }

                // Prepare and send event data, to store data about app mode etc.
                final DriverStatusEvent event = new DriverStatusEvent(
                    driverProfileData.getAppMode()
                );

                // Send in sticky mode
                EventBus.getDefault().postSticky(event);
            }
            else
            {
                Logger.info("[DRIVER STATE MANAGER] driver profile is null?");
            }

        }
        else
        {
            Logger.info("[DRIVER STATE MANAGER] Failed to update driver settings");
        }
    }
}
