/*
 * Handles the GPS alert's second button. bookingActive is the value captured when the dialog was
 * built, not re-read at click time. With a booking it only logs; without one it forces a logout,
 * opens AccountsActivity and finishes MainActivity. Both paths clear gpsDialogShown.
 */
package com.dorsavia.android.driver;

import logging.Logger;

import android.content.DialogInterface;

import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.state.DriverStateManager;
import com.cylavik.util.ActivityRedirector;

class LogoutDialogClickListener implements DialogInterface.OnClickListener {
	
	final GpsCheckRunnable parent;
	final boolean bookingActive;
	
	LogoutDialogClickListener (GpsCheckRunnable parent, boolean bookingActive) {
		this.parent = parent;
		this.bookingActive = bookingActive;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (bookingActive) {
			Logger.debug("[MAIN ACTIVITY] Has an active booking, user chose to do it later");
		} else {
			Logger.debug("[MAIN ACTIVITY] Doesn't have an active booking, user chose to logout");
		    DriverStateManager.getInstance(WebnetApplication.getInstance()).logoutWithForce(true);
		    
			ActivityRedirector.redirect (parent.activity, AccountsActivity.class);
			parent.activity.finish();			
		}
		
		parent.activity.gpsDialogShown = false;
	}
}
