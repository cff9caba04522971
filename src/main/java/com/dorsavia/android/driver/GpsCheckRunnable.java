/*
 * Shows the alert that GPS is off for MainActivity. It has a button that opens location settings
 * and a second button whose role depends on whether a booking is active. gpsDialogShown is set
 * before the dialog appears, and GpsSettingsClickListener and LogoutDialogClickListener clear it
 * when their buttons are pressed. The booking state is read once here and handed to the logout
 * listener.
 */
package com.dorsavia.android.driver;

import common.DialogHelper;

import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.state.BookingManager;

import mx.com.taxiseguro.android.driver.R;

class GpsCheckRunnable implements Runnable {

	final MainActivity activity;
	
	GpsCheckRunnable (MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run () {
		activity.gpsDialogShown = true;
		
		boolean bookingActive = BookingManager.getInstance(WebnetApplication.getInstance()).hasActiveBooking();
		
		GpsSettingsClickListener gpsSettingsHandler = new GpsSettingsClickListener(this);
		
		LogoutDialogClickListener negativeButtonHandler = new LogoutDialogClickListener(this, bookingActive);
		
		// with an active booking the driver can only dismiss, otherwise log out
		String negativeButtonText = activity.getString(R.string.dashboard_logout);
		if (bookingActive) {
			negativeButtonText = activity.getString(R.string.dialog_button_ok);
		}

		DialogHelper.showDialog(activity, activity.getString(R.string.generic_dialog_attention_title),
				activity.getString(R.string.system_error_gps_not_enabled), R.drawable.ic_error_indicator, 
						activity.getString(R.string.generic_settings), gpsSettingsHandler, null, null, negativeButtonText, negativeButtonHandler);
	}	
	
}
