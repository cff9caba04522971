/*
 * On a network-change broadcast, asks PusherHelper to check its connection, but only while the
 * driver is logged in; every failure is caught and logged as a warning.
 */
package com.dorsavia.android.driver.receiver;

import logging.Logger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.pusher.PusherHelper;
import com.dorsavia.android.driver.state.DriverStateManager;

public class NetworkChangeReceiver extends BroadcastReceiver {

	@Override
    public void onReceive( final Context context, final Intent intent) {
		try {
			Logger.debug("[NETWORK CHANGE RECEIVER]");
			if ( intent != null ) {
		        Logger.logIntent(intent);
			}
			
			// Both singletons are fetched with the application context instead of the receiver's
			// context.
			if ( DriverStateManager.getInstance(WebnetApplication.getInstance()).isLoggedIn() ) {
				PusherHelper.getInstance(WebnetApplication.getInstance()).checkConnection();
			}
		} catch ( Exception e ) {
			Logger.warning("[NETWORK CHANGE RECEIVER]Error in handling network state change, e = " + e.getMessage());
		}
	}

}
