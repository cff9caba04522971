package com.dorsavia.android.driver.state;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.event.RequestModeEvent;
import com.dorsavia.android.driver.listener.DriverProfileListener;
import com.dorsavia.android.driver.listener.StateListener;
import com.dorsavia.android.driver.model.DriverProfileData;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import mx.com.taxiseguro.android.driver.R;
import logging.Logger;
import com.cylavik.util.AppUtils;
import com.cylavik.util.ToastUtils;

/**
 *  State manager is responsible for tracking states of active user.
 *  At the moment there is state logged-in or logged-out
 *  State can be given by locally loaded profile
 */
public final class DriverStateManager
{	
	/**
	 * Shared preferences of this application
	 */
	private static SharedPreferences prefs = null;
	/**
	 * Preferences file holding only the stored driver id and the app version it was saved with.
	 */
	private static String prefsName = "state_manager";
	/**
	 * Key for the stored driver profile id
	 */
	private static String 				driverIdKey = "sm_driver_local_id";
	/**
	 * Key for the application version the profile was stored with
	 */
	private static String 				versionKey = "sm_version";
	/**
	 * Singleton reference
	 */
	volatile static DriverStateManager 	instance = null;
	/**
	 * List of status listeners
	 */
	protected ArrayList 				statusListeners = new ArrayList();
	/**
	 * Current driver state:
	 * 1 logging in, 2 logged in, 3 logging out, 4 logged out
	 */
	volatile int 	  	state = 0;
	/**
	 * Active driver profile
	 */
	volatile DriverProfileData driverProfile  = null;
	/**
	 * List of driver profile listeners
	 */
	private ArrayList	profileListeners = new ArrayList();
	/**
	 * Instance of application
	 */
	WebnetApplication application;
	/**
	 * 
	 * Constructor
	 * 
	 * @param application WebnetApplication
	 */
	private DriverStateManager(WebnetApplication application)
	{
		// Logged out by default
		state = 4;
		
		// Get application reference
		this.application = application;
		
		// Open shared preferences
		prefs = application.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		
		// Check application version, to make sure no incorrect profile will be loaded
		if(prefs.getInt(versionKey, -1) != WebnetApplication.getAppVersion())
		    return;
		
		// Get stored driver id
		long driverId = prefs.getLong(driverIdKey, -1);
		
		// No profile ID? That means no driver, just stay logged out
		if(driverId == -1)
		    return;
		
		// Read driver data profile
		driverProfile = DriverProfileData.findById(driverId);

        // Check if data is complete
		if(driverProfile != null)
		{
			// The profile is restored only when the stored version matches the running app, the id
			// is not -1 and findById still finds it; otherwise the manager stays logged out (4).
			driverProfile.setActive(true);
			state = 2;
			
			Logger.debug("[DRIVER STATE MANAGER] Found logged-in driver profile");
		}
	}
	
	/**
	 * SINGLETON PATTERN - 
	 * get class instance
	 * 
	 * @param application WebnetApplication
	 * @return instance of state manager
	 */
	public static DriverStateManager getInstance(WebnetApplication application)
	{	
		// Yes, ok, use normal singleton like below
		if (instance == null)
		{
	        // The lock is taken only while no instance exists. Because instance is volatile, other
	        // threads see a fully built manager. The application passed on later calls is ignored.
	        synchronized(DriverStateManager.class)
	        {
	           // Check again inside the lock, since another thread may have created the instance
	           // while this one waited.
	           if (instance == null)
	           {    
	               instance = new DriverStateManager(application);  
	           }
	        }
		}
		
		return instance;
	}
	
	/**
	 * 
	 * Current driver's status
	 * @return int
	 */
	public int getState()
	{
		// 1 logging in, 2 logged in, 3 logging out, 4 logged out; the constructor starts at 4.
		return state;
	}
	
	/**
	 * 
	 * Driver is current logged in on this device?
	 * 
	 * @return boolean
	 */
	public boolean isLoggedIn()
	{
		return state == 2;
	}
	
	/**
	 * 
	 * Driver is currently logged out?
	 * 
	 * @return boolean
	 */
	public boolean isLoggedOut()
	{
		return state == 4;
	}
	
	/**
	 * 
	 * Check if we can safely logout driver
	 * logout cannot be called
	 * - if no current profile is set
	 * - if booking is running
	 * 
	 * Booking can be safely completed &
	 * then call logout
	 * 
	 * @return boolean
	 */
	public boolean canLogout(boolean checkActiveBooking)
	{
		// Logout is allowed only from state 2. A call made while logging in (1) or already logging
		// out (3) is refused, so a second logout task is never started.
		boolean result= true;
		
		// Check
		if(state != 2)
		{
		    Logger.error("[DRIVER STATE MANAGER] Invalid state, mState = " + state);
			result = false;	
		}

		// Check for an active booking
		if(result && checkActiveBooking)
		{
			// A forced logout passes false here, which skips the active booking check.
			if(BookingManager.getInstance(application).hasActiveBooking())
			{
				Logger.info(
					"[DRIVER STATE MANAGER] Cannot logout - active booking running"
				);
				result = false;
			}
			
		}
		return result;
	}
	
	/**
	 * 
	 * Post a request mode event,
	 * used when logging out
	 */
	public void postRequestMode()
	{
		// Prepare event data
		RequestModeEvent request = new RequestModeEvent(
			RequestModeEvent.SHUTDOWN_SERVICE
		);
		
		// Send event
		EventBus.getDefault().post(request);
	}
	
	
	
	/**
	 * 
	 * Driver ID
	 * @return long
	 */
	public long getDriverId()
	{
		// -1 means no profile, the same value stored in preferences for "no driver".
		return driverProfile != null ? driverProfile.getId() : -1;
	}
	
	/**
	 * 
	 * get current token
	 * 
	 * @return String
	 */
	public String getDriverToken()
	{
		// Returns the refresh token, not getPk(); null when no profile is set.
		return driverProfile != null ?
			driverProfile.getRefreshToken() : null;
	}

	/**
	 * 
	 * Get driver profile data
	 * 
	 * @return DriverProfileData
	 */
	public DriverProfileData getDriverProfile() 
    {
        return (driverProfile);
    }

    /**
	 * 
	 * Set new driver profile data
	 * 
	 * @param profile DriverProfileData
     * @param notifyListeners Notify listeners on the fly
	 */
	public void saveDriverProfile(
		DriverProfileData profile,
        Boolean notifyListeners
    )
    {
        // Locks the singleton, the same monitor the login and logout tasks hold, so the stored id
        // and the in-memory profile change together. getInstance must have run first.
        synchronized (instance)
        {
            SharedPreferences.Editor editor = prefs.edit();
            // A null profile stores -1, which the constructor reads as no driver on the next
            // start.
            long aID=-1;

            if(profile != null)
                aID = profile.getId();

            editor.putLong(driverIdKey, aID);
            // The version is stored with the id so that a profile saved by another app version is
            // not restored.
            editor.putInt(versionKey, WebnetApplication.getAppVersion());
            // commit() writes synchronously, so the id is on disk before the in-memory reference
            // changes.
            editor.commit();

            // Keep reference
            driverProfile = profile;
        }

        // Was profile set?
        if(notifyListeners)
        {
            // Notify listeners
            notifyStateChanged();
		}
    }
    
    /**
     * Notify state changes, fire
     * away to listeners
     */
    public void notifyStateChanged()
    {
    	// Only profile listeners hear this; status listeners are not notified.
    	notifyStateListeners(state);
    }
	
	/**
	 * 
	 * Notify listeners about state change
	 * 
	 * @param newState int
	 */
	void notifyStateListeners(int newState)
	{
		// Listeners are called on the calling thread, in the order they were added.
		for(int i=0;i<profileListeners.size();i++)
		{
			((DriverProfileListener)
				profileListeners.get(i)).onProfileUpdated(
				getDriverProfile(),
				newState
			);
		}
	}
	
	/**
	 * 
	 * Add status listener to be notified 
	 * about change
	 * @param listener DriverProfileListener
	 */
	public void  addProfileListener(
		DriverProfileListener listener
	) 
	{
		// Flags 0, so the new listener receives the current profile and state at once.
		addProfileListener(
			listener,
			0
		);
	}
	
	/**
	 * 
	 * Make a new profile listener
	 * @param listener DriverProfileListener
	 * @param flags int, bit 1 skips the initial update
	 */
	public void addProfileListener(
		DriverProfileListener listener,
		int flags
	)
	{
		// An already registered listener is not added twice and gets no initial update.
		if(profileListeners.contains(listener))
		    return;

		// Add, then send
		profileListeners.add(listener);
		
		// Send now profile data to listener
		if((flags & 1) == 0)
		{
			// The profile passed here is null when no driver is set.
			listener.onProfileUpdated(
				getDriverProfile(),
				state
			);
		}
	}
	
	/**
	 * 
	 * Stop sending profile updates
	 * to listener
	 * 
	 * @param listener DriverProfileListener
	 */
	public void  removeProfileListener(
		DriverProfileListener 		listener
	) 
	{
		// Removing a listener that is not registered does nothing.
		int position = profileListeners.indexOf(listener);
		
		if(position != -1)
			profileListeners.remove(position);
	}
	
	/**
	 * 
	 * Perform driver logging into the system
	 * with data provided in profile
	 * 
	 * @param profile DriverProfileData
	 */
	public boolean login(
		DriverProfileData profile,
        BookingManager bookingManager
    ) 
	{
		boolean accepted = true;
		Logger.info("[DRIVER STATE MANAGER] DoLogin called");

		// The login can be only done if 
		// - driver is not logged in
		// then use current set profile
		synchronized(instance)
		{
			// Login starts only from logged out (4). In any other state nothing changes, an error
			// toast is shown and false is returned.
			if(isLoggedOut())
			{
                // Cached data is cleared before the new driver's login starts.
                WebnetApplication.getCache().clear();

                // Validate profile
                if(profile == null)
                    throw new RuntimeException("Profile is null!");

                // Change state of driver, so
                // we know what's happening
                this.state = 1;

                // Run thread to perform request
                // on server
                AppUtils.executeTask(
                    new LoginAsyncTask(
                        this,
                        profile,
                        bookingManager
                    )
                );
                
			}
		}

        // State is still 1 only if the login task was started here.
        if(state != 1)
		     ToastUtils.showError(application.getString(R.string.generic_error_processing_logout));

        // Notify active listeners
        notifyStateListeners(state);

        // True means the task was started. The server result arrives later through the profile
        // listeners.
        return (state != 1) ? false : accepted;
	}

	/**
	 * 
	 * Request logging out
	 * 
	 */
	public boolean logout()
	{
		// An unforced logout is refused while a booking is active.
		return logoutWithForce(false);
	}
	
	/**
	 * 
	 * Perform logout from the system!
	 * Forced logout skips the active booking check
	 *
	 * @param dropActiveBooking boolean
	 */
	public boolean logoutWithForce(boolean dropActiveBooking)
	{
		boolean 			canDoIt 	= true;
		Logger.info("[DRIVER STATE MANAGER] Doing logout. Forced: " + dropActiveBooking );

		// The state check and the switch to 3 happen under one lock, so concurrent calls start
		// only one logout task.
		synchronized (instance)
		{
			// This is by pass prevention
			if(canLogout(!dropActiveBooking))
			{
				// Change state
				this.state = 3;				
				// Clean cache
                WebnetApplication.getCache().clear();
				// Execute logout task
				AppUtils.executeTask(
					new LogoutAsyncTask(
						this,
						this.getDriverToken()
					)
				);
			}
			else
			{
				Logger.info(
					"[DRIVER STATE MANAGER] Cannot logout. Prerequisites are not met."
				);
			}
		}

		// Notify listeners only when logging out
		if(state == 3)
		{
            notifyStateListeners(state);
		}
		// True only when the logout task was started; listeners have already been told about state
		// 3.
		return (state != 3) ? false : canDoIt;
	}

	/**
	 * 
	 * Register listeners for status 
	 * changes in driver state
	 * 
	 * @param listener StateListener
	 */
	public void  addStatusListener(
		StateListener		listener
	) 
	{
		// Flags 0, so there is no immediate callback. Status listeners get the current status only
		// when bit 1 is set.
		addStatusListener(
            listener,
	        0
		);
	}

    /**
     * Add status listener
     * @param listener StateListener
     * @param flags int, bit 1 sends the current status at once
     */
	public void  addStatusListener(
		StateListener listener,
		int flags
	) 
	{
		// Duplicate registrations are ignored.
		if(statusListeners.contains(listener))
			return;
		
		// Now send changes
		statusListeners.add(listener);
		
		// Send current status as new event
		if((flags & 1) != 0)
		{
			listener.onStateChanged(
				getDriverStatus(),
				true // new
			);
		}
	}
	
	/**
	 * 
	 * Remove listener on driver state changes
	 * 
	 * @param listener StateListener
	 */
	public void  removeStatusListener(
		StateListener 		listener
	) 
	{
		int 				position = -1;
		
		position = statusListeners.indexOf(listener);
		
		if(position != -1)
		{
			statusListeners.remove(position);
		}
	}

	/**
	 * Notify status changes
	 * to listeners
	 * 
	 * 
	 * @param isNew boolean
	 */
	void notifyStatusListeners(
		boolean isNew
	)
	{
		// Each listener gets the profile's mode (0 without a profile) and isNew. isNew is false
		// when a requested change did not happen.
		for(int i=0;i<statusListeners.size();i++)
		{
			((StateListener)statusListeners.get(i)).onStateChanged(
				getDriverStatus(),
				isNew
			);
		}	
	}

    /**
     * Retrieve current status on fly
     * @return int
     */
	public int getDriverStatus()
	{
		// The status is the profile's app mode; 0 when no profile is set.
		return driverProfile != null ?
			driverProfile.getAppMode() : 0;
	}

    /**
     * Set driver status
     * @param mode int
     * @param isPending boolean
     */
	public void setDriverStatus(int mode, boolean isPending)
	{
        // With no driver logged in, the mode is not sent. Listeners get the unchanged status with
        // isNew false.
        if(!isLoggedIn())
        {
            Logger.warn(
                "[DRIVER STATE MANAGER] There's no signed in driver!"
            );

            notifyStatusListeners(false);
        }
        else if(isPending)
        {
            // While a booking is active the mode is not changed, and listeners are told the same
            // way.
            Logger.warn(
                "[DRIVER STATE MANAGER] Can't change while the active driver is having an active booking!"
            );

            notifyStatusListeners(false);
        }
        else
        {
            // The mode is sent on a background task. SetDriverStatusTask reports the outcome to
            // the status listeners.
            AppUtils.executeTaskParallel(
                new SetDriverStatusTask(this),
                new Integer[]{ mode }
            );
        }
	}

    /**
     * Central point where remote command are received
     * @param driverPk String
     */
    public void handleRemoteCommand(String driverPk)
    {
        // A command reloads settings only when it names the logged-in driver's pk. Any other
        // command is logged and dropped.
        if(driverProfile != null)
        {
            if(driverProfile.getPk().equals(driverPk))
            {
                AppUtils.executeTask(new ReloadSettingsTask(this));
            }
            else
            {
                Logger.info("[DRIVER STATE MANAGER] Command for other driver. We: " + driverProfile.getPk() + " requested for: " + driverPk + ". Dropping");
            }
        }
        else
        {
            Logger.info("[DRIVER STATE MANAGER] No driver is logged. Skipping");
        }
    }
}
