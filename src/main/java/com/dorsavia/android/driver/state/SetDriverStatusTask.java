package com.dorsavia.android.driver.state;

import android.content.Intent;
import android.os.AsyncTask;

import com.dorsavia.android.driver.api.ApiClient;
import com.dorsavia.android.driver.api.ApiResponse;
import com.dorsavia.android.driver.service.CoreService;

import logging.Logger;

/**
 * 
 * Request driver's status change
 */
class SetDriverStatusTask extends AsyncTask< Integer, Void, ApiResponse > 
{
	final DriverStateManager stateManager;
	// New status
	private int status = 0;

    /**
     * Constructor
     * @param stateManager DriverStateManager
     */
	SetDriverStatusTask(DriverStateManager stateManager)
	{
		super();
		this.stateManager = stateManager;
	}
	
	@Override
	protected ApiResponse doInBackground(Integer... params) 
	{
		return performStatusChange(params);
	}

	@Override
	protected void onPostExecute(ApiResponse response) 
	{
		// status was set in performStatusChange. AsyncTask makes that write visible here on the UI
		// thread.
		handleStatusChange(response);
	}
	
	/**
	 * 
	 * Do perform changes of driver's status in API
	 * handling task
	 * 
	 * @param params Integer[]
	 * @return ApiResponse
	 */
	protected ApiResponse performStatusChange(
		Integer params[]
	)
	{	
		// Get new status
		status = params[0];
		
		// Prepare result var for API server request
		ApiResponse result = new ApiResponse();
		Logger.debug(
			"[DRIVER STATE MANAGER] Starting set driver status task. New status: " + status
		);

		// Get instance of API client
		ApiClient client = ApiClient.getInstance(stateManager.application);

		// If the profile was cleared before this runs, the exception is caught and the default
		// response is returned.
		try
		{
			// Perform request
			result = client.setDriverStatus(
				stateManager.driverProfile.getRefreshToken(),
				status
			);
		}
		catch(Exception ex)
		{
			Logger.debug(
				"[DRIVER STATE MANAGER] Request Driver Status Change",
				ex
			);
		}

		return result;
	}

	/**
	 * 
	 * Check the result, and choose appro api action
	 * for server handling, after status change
	 * 
	 * @param response ApiResponse
	 */
	protected void handleStatusChange(
		ApiResponse response
	)
	{
		// Status change succeeded?
		if (response.getStatus() == 1)
		{
			// Get driver profile
			if(stateManager.driverProfile != null)
			{
				// Set new status
				stateManager.driverProfile.setAppMode(status).update();
		
				// Pass to listeners about driver update
				stateManager.notifyStatusListeners(true);
		
		
				// Start core service with the profile
				try
				{
					// The mode is saved and listeners are notified before the service starts. If
					// the service fails to start, this is only logged and the mode change stays
					// applied.
					Intent intent = new Intent(
						stateManager.application,
						CoreService.class
					);

					// Store driver profile
					intent.putExtra(
						"profile",
						stateManager.driverProfile
					);

					stateManager.application.startService(
						intent
					);
				}
				catch(Exception ex)
				{
					Logger.debug(
						"[DRIVER STATE MANAGER] Request Driver Status Change post execute",
						ex
					);
				}
			}
			else
			{
				Logger.warn(
					"[DRIVER STATE MANAGER] No active driver profile anymore, possibly user logged out while AsyncTask was executing on background"
				);
	
				// Notify about new status
				stateManager.notifyStatusListeners(false);
			}
		}
		else
		{
			// The mode is unchanged; listeners get the old value with isNew false.
			Logger.warn(
				"[DRIVER STATE MANAGER] Failed to set driver status with API: " + response.getStatus() 
			);
	
			// Notify about new status
			stateManager.notifyStatusListeners(false);
		}
	}
}
