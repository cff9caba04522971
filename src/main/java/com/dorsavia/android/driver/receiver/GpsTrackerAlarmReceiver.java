/*
 * Handles an alarm broadcast by starting LocationService through WakefulBroadcastReceiver, so a
 * wake lock is held until completeWakefulIntent is called for that service intent.
 */
package com.dorsavia.android.driver.receiver;

import logging.Logger;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.dorsavia.android.driver.service.LocationService;

public class GpsTrackerAlarmReceiver extends WakefulBroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.info("GPS Service starting from Alarm Manager");
		if ( intent != null ) {
	        Logger.logIntent(intent);
		}
		// The alarm intent's extras are not forwarded; the service gets a fresh explicit intent.
		Intent serviceIntent = new Intent(context, LocationService.class);		
		startWakefulService(context, serviceIntent);
	}
}
