/*
 * Handles the GPS alert's settings button: it opens the location source settings, or the general
 * settings screen if that launch throws, then clears the activity's gpsDialogShown flag.
 */
package com.dorsavia.android.driver;

import logging.Logger;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class GpsSettingsClickListener implements DialogInterface.OnClickListener {

	final GpsCheckRunnable parent;
	
	GpsSettingsClickListener (GpsCheckRunnable parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Logger.debug("[MAIN ACTIVITY] Open an settings activity for enabling gps");
		try {
			parent.activity.startActivity (new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
		} catch (Exception e) {
			Logger.debug ("[MAIN ACTIVITY] Failed in opening GPS settings", e);
			
			// fall back to the general settings screen
			parent.activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
		}
		
		parent.activity.gpsDialogShown = false;
	}
}
