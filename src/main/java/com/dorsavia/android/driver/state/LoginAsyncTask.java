package com.dorsavia.android.driver.state;

import android.os.AsyncTask;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.dorsavia.android.driver.api.ApiHost;
import com.dorsavia.android.driver.api.ApiResponse;
import com.dorsavia.android.driver.event.DriverStatusEvent;
import com.dorsavia.android.driver.model.DriverProfileData;
import com.dorsavia.android.driver.model.EventData;

import de.greenrobot.event.EventBus;

import mx.com.taxiseguro.android.driver.R;
import logging.Logger;
import com.cylavik.util.AppUtils;
import com.cylavik.util.ToastUtils;

/**
 * 
 * Driver login task,
 * logs in with the API server
 * and if success setup everything up
 */
class LoginAsyncTask extends AsyncTask< Void, Void, ApiResponse >
{
    /**
     * Package-private so that AvatarSaveTarget can reach the application through this task.
     */
    final DriverStateManager stateManager;
    private volatile DriverProfileData profile;
    private BookingManager bookingManager;
    /**
     * Set on the UI thread just before the request; used only for the duration log.
     */
    private long startTime;
    /**
     * Picasso holds targets weakly: the avatar's target is kept here until the next login.
     */
    static AvatarSaveTarget avatarTarget;

    /**
     * Constructor
     * @param stateManager DriverStateManager
     * @param profile DriverProfileData
     */
    public LoginAsyncTask(
        DriverStateManager stateManager,
        DriverProfileData profile,
        BookingManager bookingManager
    )
    {
        // Store manager
        this.stateManager = stateManager;
        this.profile = profile;

        // Store booking manager
        this.bookingManager = bookingManager;
    }

    @Override
    protected void onPreExecute()
    {
        startTime = System.currentTimeMillis();
    }

    @Override
	protected ApiResponse doInBackground(Void... params)
    {
    	// Runs on a background thread, so the network login stays off the UI thread.
    	return performLogin(params);
	}

	@Override
	protected void onPostExecute(ApiResponse response)
    {
		// Runs on the UI thread, so the toasts and listener calls below happen there.
		handleLoginResult(response);
	}
	
	/**
	 * Perform login
	 * 
	 * @param params Void[]
	 * @return ApiResponse
	 */
	protected ApiResponse performLogin(Void[] params)
	{
		Logger.info(
			"[DRIVER STATE MANAGER] Logging driver to the server..."
		);
        return stateManager.application.login(profile);
	}

	/**
	 * 
	 * check result and update data in driver state manager
	 * 
	 * @param response ApiResponse
	 */
	protected void handleLoginResult(ApiResponse response)
	{
        final AvatarSaveTarget target = avatarTarget = new AvatarSaveTarget(this);

		Logger.info(
			"[DRIVER STATE MANAGER] LoginAsyncTask took " + ((System.currentTimeMillis() - startTime)) + "ms."
		);
		
		// Both branches pass false to saveDriverProfile, so listeners are notified once, at the
		// end of this method.
		boolean hasBooking;
		
		// Login succeeded?
		if (response.getStatus() == 1)
		{
			// SYNCHRONIZE OPERATIONS!
			synchronized (DriverStateManager.instance)
			{
				// Mark as active
				profile.setActive(true);
				// Save in cache
				profile.update();
				// Set status to LOGGED IN
				stateManager.state = 2;
				// Save driver profile
				stateManager.saveDriverProfile(
                    profile,
                    false
                );
			}

            // Check if we have an active booking
            // but be careful and null test
            if(bookingManager != null)
            {
                // An active booking makes setDriverStatus skip the server mode change and report
                // isNew false.
                hasBooking = bookingManager.hasActiveBooking();
            }
            else
            {
                hasBooking = false;

                // That's a bad thing
                Logger.warn("[DRIVER STATE MANAGER] BookingManager == null, should not! Now assuming that there's no active booking.");
            }

            // Set request status to current mode

            stateManager.setDriverStatus(
				profile.getAppMode(),
                hasBooking
            );

            // Notify the world via new status
			final DriverStatusEvent 	event = new DriverStatusEvent(
				profile.getAppMode()
			);
			
			// Send in sticky mode
			// - data are stored
			EventBus.getDefault().postSticky(event);

			// Load the driver's settings and vehicles
			AppUtils.executeTask(new ReloadSettingsTask(stateManager));

			// Let the booking manager know about the login
			BookingManager.getInstance(stateManager.application).onDriverLoggedIn();

			// Prepare and send event data, to mark login
			// action in timeline data json structure
			EventData.createEventFromResource(
				R.string.event_log_sign_in
			);

            // Create avatar url
            final String avatarURL = ApiHost.getBaseUrl(stateManager.application) + "/driver/v1/driver/profile/picture?access_token=" + profile.getRefreshToken();

            Picasso.with(
               stateManager.application
            ).invalidate(avatarURL);

            // Download the avatar without caching and save it
            Picasso.with(
                stateManager.application
            ).load(
                avatarURL
            ).noFade(
            ).resize(
                500,
                500
            ).centerCrop(
            ).networkPolicy(
                NetworkPolicy.NO_CACHE
            ).memoryPolicy(MemoryPolicy.NO_CACHE).into(
                target
            );

            // Log the successful login
            Answers.getInstance().logLogin(new LoginEvent().putMethod("fleet-api").putSuccess(true));
		}
		else
		{
			// Login failed
			synchronized (DriverStateManager.instance)
			{
				// A failed login stores -1 so the profile is not restored on the next start. On
				// HTTP 401 the local profile is also deleted.
				profile.setActive(false);
				stateManager.state = 4;
				stateManager.saveDriverProfile(
                    null,
                    false
                );
				
				// Save new states
				profile.update();
				
				// Check error, delete profile
				if(response.getHttpCode() == 401)
                {
                    // Invalidate profile
                    profile.delete();
                }
				
				// Yes - not good
  			    Answers.getInstance().logLogin(new LoginEvent().putMethod("fleet-api").putSuccess(false));
			}
			
			// Show message
			ToastUtils.showError(
		        stateManager.application.getString(R.string.oauth_dialog_error_account_sign_in) +
                "\n\n" + response.getMessage()
		    );
		}

        // Output information to current listeners
		stateManager.notifyStateListeners(stateManager.state);
	}

}
