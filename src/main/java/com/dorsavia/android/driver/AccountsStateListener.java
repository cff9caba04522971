/*
 * Drives AccountsActivity from driver profile state changes. State 2, logged as logged in, hides
 * the progress, stops listening, opens MainActivity and closes this activity. State 4, logged as
 * logged out, only hides the progress. States 0, 1 and 3 only log, and other values do nothing.
 */
package com.dorsavia.android.driver;

import logging.Logger;

import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.listener.DriverProfileListener;
import com.dorsavia.android.driver.model.DriverProfileData;
import com.dorsavia.android.driver.state.DriverStateManager;
import com.cylavik.util.ActivityRedirector;

class AccountsStateListener implements DriverProfileListener {

	final AccountsActivity activity;

	AccountsStateListener(AccountsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onProfileUpdated(DriverProfileData data, int state) {
		
		switch(state) {
		case 2:
			Logger.debug("[ACCOUNT ACTIVITY] STATE_LOGGED_IN");
			
			activity.dismissProgress();
			
			// The activity's registered profile listener is removed before redirecting, so the
			// closing activity gets no further profile callbacks.
			DriverStateManager.getInstance(WebnetApplication.getInstance()).removeProfileListener(activity.profileListener);
			
			ActivityRedirector.redirect(activity, MainActivity.class);
			activity.finish();
			
			break;
			
		case 4:
			Logger.debug("[ACCOUNT ACTIVITY] STATE_LOGGED_OUT");
				
			activity.dismissProgress();
			
			break;
			
		case 3:
			Logger.debug("[ACCOUNT ACTIVITY] STATE_LOGOUT_IN_PROGRESS");			
			break;
			
		case 1:
			Logger.debug("[ACCOUNT ACTIVITY] STATE_LOGIN_IN_PROGRESS");			
			break;
			
		case 0:
			Logger.debug("[ACCOUNT ACTIVITY] STATE_UNKNOWN");
			break;
		}
	}
}
