/*
 * Keeps MainActivity's static networkConnected flag in step with connectivity broadcasts. On each
 * broadcast it reads the active network, treats no active network as disconnected, and asks the
 * activity to refresh its network status.
 */
package com.dorsavia.android.driver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class NetworkStateReceiver extends BroadcastReceiver {

	final MainActivity activity;
	
	NetworkStateReceiver (MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	    final ConnectivityManager cm = (ConnectivityManager) activity.getSystemService (Context.CONNECTIVITY_SERVICE);		    
	    final NetworkInfo info = cm.getActiveNetworkInfo();
	    
	    MainActivity.networkConnected = (info != null) ? info.isConnected() : false;	    
	    activity.refreshNetworkStatus();
	}
	
}
