/*
 * Broadcast receiver that, on each broadcast, refreshes the application's static activeNetworkInfo
 * and connected flag from ConnectivityManager, taken from WebnetApplication.instance rather than
 * the passed context.
 */
package com.dorsavia.android.driver.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

class NetworkReceiver extends BroadcastReceiver {
    final WebnetApplication application;


    NetworkReceiver(WebnetApplication application) {
        this.application = application;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connMgr = (ConnectivityManager) WebnetApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        synchronized(this) {
            WebnetApplication.activeNetworkInfo = connMgr.getActiveNetworkInfo();
            // connected is false when there is no active network; otherwise it takes that
            // network's isConnected() value.
            WebnetApplication.connected = WebnetApplication.activeNetworkInfo != null && (WebnetApplication.connected = Boolean.valueOf(WebnetApplication.activeNetworkInfo.isConnected())).booleanValue();
        }
    }
}
