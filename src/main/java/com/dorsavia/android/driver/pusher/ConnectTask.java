/*
 * Runs one connection check for PusherHelper off the main thread. It optionally disconnects, reads
 * the active network, compares its type with the last one seen, reads the login state and the
 * socket state, then disconnects or connects as needed. onPostExecute schedules the next check and
 * clears checkInProgress; together with PusherHelper.checkConnection and ConnectionChecker this
 * forms a repeating check that keeps running while the driver is logged in.
 */
package com.dorsavia.android.driver.pusher;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.pusher.client.connection.ConnectionState;
import com.dorsavia.android.driver.state.DriverStateManager;

import logging.Logger;

/**
 * Checks the network and login state and connects or disconnects pusher accordingly.
 */
class ConnectTask extends AsyncTask<Void, Void, Void>
{

    final   PusherHelper pusherHelper;

    private boolean      disconnectFirst = false;

    public ConnectTask(PusherHelper pusherHelper, boolean disconnectFirst) {
        this.pusherHelper = pusherHelper;
        this.disconnectFirst = disconnectFirst;
    }

    @Override
    protected Void doInBackground(Void... args)
    {

        if (disconnectFirst) {
            Logger.debug("[PUSHER HELPER] disconnecting after request");
            pusherHelper.disconnect();
        }

        // A failure while reading the network leaves isNetworkAvailable false, so that run
        // attempts no connect.
        boolean isNetworkAvailable = false;
        boolean networkChanged = false;
        String networkTypeName = null;
        try {
            ConnectivityManager conn = (ConnectivityManager) pusherHelper.application
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conn != null)
            {
                NetworkInfo net_info = conn.getActiveNetworkInfo();
                if (net_info != null)
                {
                    isNetworkAvailable = net_info.isConnected();
                    networkTypeName = net_info.getTypeName();
                    Logger.debug("[PUSHER HELPER] network type = " + net_info.getTypeName() + ", in detail: " + net_info.getSubtypeName());
                }
            }
            if (!isNetworkAvailable) {
                Logger.debug("[PUSHER HELPER] network not available");
            }
        }
        catch (Exception e) {
            Logger.debug("[PUSHER HELPER] Wasn't able to read network state ", e);
        }
        // A change is only seen between two known types: after WIFI, a run with no network stores
        // null, and a later run on MOBILE is not counted as a change.
        if (networkTypeName != null && pusherHelper.lastNetworkType != null && !networkTypeName.equals(pusherHelper.lastNetworkType)) {
            networkChanged = true;
            Logger.debug("[PUSHER HELPER] Network type has changed from " + pusherHelper.lastNetworkType + " to " + networkTypeName);
        }
        pusherHelper.lastNetworkType = networkTypeName;

        String channelName;
        boolean loggedIn;
        if (DriverStateManager.getInstance(pusherHelper.application).isLoggedIn()) {
            channelName = DriverStateManager.getInstance(pusherHelper.application).getDriverProfile().getPk();
            loggedIn = true;
        } else {
            channelName = null;
            loggedIn = false;
        }

        pusherHelper.loggedIn = loggedIn;

        // A missing pusher counts as not alive, which leads to the disconnect branch if connected
        // is still set.
        boolean connectionAlive = false;
        if (pusherHelper.pusher != null) {
            ConnectionState connectionState = pusherHelper.pusher.getConnection().getState();
            if (connectionState == ConnectionState.CONNECTED || connectionState == ConnectionState.CONNECTING) {
                connectionAlive = true;
            }
        }

        try {
            // Both steps can happen in one run: a connected driver whose network switched type is
            // disconnected and then, with the network up, connected again to the driver's channel.
            if (!loggedIn || networkChanged || !connectionAlive) {
                if (pusherHelper.connected) {
                    Logger.debug("[PUSHER HELPER] pusher disconnecting because of loss/change of network connection or driver logged out");
                    pusherHelper.disconnect();
                }
            }
            if (isNetworkAvailable && loggedIn && channelName != null && !pusherHelper.connected) {
                pusherHelper.connect(channelName);
            }
        }
        catch (Exception e) {
            Logger.debug("[PUSHER HELPER] connect/disconnect failed, e = ", e);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void r) {
        // Runs on the main thread under the same lock as checkConnection. After a logout no
        // further check is posted, which stops the loop until checkConnection is called again.
        synchronized (pusherHelper) {
            // register for future checks, only if the driver is logged in
            if (pusherHelper.loggedIn) {
                pusherHelper.handler.postDelayed(pusherHelper.connectionCheck, pusherHelper.reconnectIntervalMs);
            }
            pusherHelper.checkInProgress = false;
        }
    }

}
