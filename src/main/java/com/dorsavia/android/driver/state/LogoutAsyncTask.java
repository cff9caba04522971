package com.dorsavia.android.driver.state;

import android.os.AsyncTask;

import com.dorsavia.android.driver.api.ApiClient;

import logging.Logger;

/**
 * Asynchronous task to perform logout
 */
public class LogoutAsyncTask extends AsyncTask< Void, Void, LogoutResult >
{
    final DriverStateManager stateManager;
    /**
     * Refresh token captured when the task is created, so it names the session of the driver being
     * logged out.
     */
    private String driverToken;

    @Override
	protected LogoutResult doInBackground(Void... params)
    {
    	return performLogout(params);
	}

	@Override
	protected void onPostExecute(LogoutResult response)
    {
		handleLogoutResult(response);
	}

	/**
	 * The value stored as driverToken is the refresh token from getDriverToken, not the profile pk.
	 */
	public LogoutAsyncTask(
        DriverStateManager stateManager,
	    String driverRefreshToken
	)
    {
		// Reference
		this.stateManager = stateManager;
		this.driverToken = driverRefreshToken;
	}

	/**
	 * Runs on the UI thread before the network call, so the request mode event is posted first.
	 */
	@Override
	protected void onPreExecute()
    {
		// Pass request
		stateManager.postRequestMode();
	}
	
	/**
	 * Perform logout
	 * 
	 * @param params Void[]
	 * @return LogoutResult
	 */
	protected LogoutResult performLogout(Void[] params)
	{
		// The result stays 0 if any step below throws.
		LogoutResult  logout = new LogoutResult(stateManager);
		// Try to do it, with API server client
		try
		{
			// Get instance of API client
			ApiClient client = ApiClient.getInstance(
				stateManager.application
			);
			
			// Log out
			client.logout(driverToken);

            // Remove the current profile
            stateManager.application.removeDriverProfile(stateManager.driverProfile);

			// Set OK code
		    logout.setResult(1);
		}
		catch(Exception ex)
		{
			// Exceptions are only logged, and handleLogoutResult still logs out locally.
			Logger.info(
				"[DRIVER STATE MANAGER] Logout Exception",
				ex
			);
		}
		return logout;
	}

	/**
     * Handle logout result
     *
	 * @param result LogoutResult
	 */
	protected void handleLogoutResult(
		LogoutResult result
	)
	{
        // Log out locally whatever the server said
		// SYNCHRONIZE OPERATIONS!
		synchronized (DriverStateManager.instance)
		{
			// Mark as inactive
			stateManager.driverProfile.setActive(false);
			// Save in cache
			stateManager.driverProfile.update();
			// Set status to LOGGED OUT
			stateManager.state = 4;
			// Save driver profile
			stateManager.saveDriverProfile(
                null,
                false
            );
		}

        // Notify stuff
        stateManager.notifyStateChanged();
	}
}
