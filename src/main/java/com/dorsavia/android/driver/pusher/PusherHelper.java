/*
 * Keeps one Pusher socket subscribed to the logged-in driver's channel and passes its events to
 * the application. checkConnection starts one ConnectTask at a time, guarded by checkInProgress;
 * the task calls connect or disconnect and, when it finishes, posts connectionCheck to handler,
 * which leads back to checkConnection. Errors and state changes away from CONNECTED or CONNECTING
 * also call checkConnection, so a dropped socket is examined again without waiting for the timer.
 */
package com.dorsavia.android.driver.pusher;

import android.os.Handler;
import android.preference.PreferenceManager;

import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.Channel;
import com.pusher.client.channel.ChannelEventListener;
import com.pusher.client.connection.ConnectionEventListener;
import com.pusher.client.connection.ConnectionState;
import com.pusher.client.connection.ConnectionStateChange;
import com.dorsavia.android.driver.config.AppSettings;
import com.dorsavia.android.driver.core.WebnetApplication;
import com.cylavik.util.AppUtils;

import logging.Logger;

public class PusherHelper implements ChannelEventListener, ConnectionEventListener {


    /**
     * Static, yet assigned by the private constructor, so it holds the application given to the
     * first getInstance call.
     */
    static WebnetApplication application = null;

    private static volatile PusherHelper instance = null;


    Pusher pusher;

    /**
     * Delay before the next check: the retry of a skipped check, and the check that
     * ConnectTask.onPostExecute schedules.
     */
    final int reconnectIntervalMs = 15000;

    /**
     * A Handler made with no looper argument posts to the looper of the thread that constructs
     * this object, so the scheduled checks run there.
     */
    final Handler handler = new Handler();


    private String channelName;

    private Channel channel;

    /**
     * Set by connect as soon as the subscription is requested, before the socket reports
     * CONNECTED; ConnectTask reads the real state separately.
     */
    boolean connected = false;


    /**
     * True from the moment checkConnection starts a ConnectTask until that task's onPostExecute,
     * so overlapping checks are postponed.
     */
    boolean checkInProgress = false;

    String lastNetworkType = null;


    boolean loggedIn = false; // whether the driver is logged in

    final Runnable connectionCheck = new ConnectionChecker(this);




    private PusherHelper(WebnetApplication application) {
        this.application = application;
    }

    public static PusherHelper getInstance(WebnetApplication application) {
        if (instance == null) {
            synchronized (PusherHelper.class) {
                if (instance == null) {
                    instance = new PusherHelper(application);
                }
            }
        }
        return instance;
    }

    /** this only prepares the PusherClient part, the health of the established connection is checked regularly by checkConnection() */
    synchronized void connect(String channelName) {
        Logger.debug("[PUSHER HELPER] Connecting...");
        if (channelName == null) {
            Logger.error("[PUSHER HELPER] Invalid channel name specified");
            return;
        }
        this.channelName = channelName;
        Logger.debug("[PUSHER HELPER] Connecting or reconnecting. Channel name: '" + this.channelName + "'");

        if (this.connected) {
            Logger.debug("[PUSHER HELPER] Pusher was already connected --> disconnecting first");
            disconnect();
        }

        // disconnect() sets pusher to null, so each connection after a disconnect builds a fresh
        // client from the current preferences.
        if (pusher == null) {
            PusherOptions options = new PusherOptions().setEncrypted(true);
            // The setting "pusherHost" (host:port) points the client at another, unencrypted server.
            String pusherHost = PreferenceManager.getDefaultSharedPreferences(application).getString("pusherHost", null);
            if (pusherHost != null) {
                // Everything before the last colon becomes the host and the rest the websocket
                // port: host:6001 gives host "host" and port 6001.
                int colon = pusherHost.lastIndexOf(':');
                options.setHost(pusherHost.substring(0, colon)).setWsPort(Integer.parseInt(pusherHost.substring(colon + 1))).setEncrypted(false);
            }
            pusher = new Pusher(AppSettings.ACCESS_KEY, options);
        }
        // ConnectionState.ALL registers this object for every state change, which feeds
        // onConnectionStateChange.
        pusher.connect(this, ConnectionState.ALL);

        channel = pusher.subscribe(this.channelName, this);
        channel.bind("driver", this);
        this.connected = true;
        Logger.debug("[PUSHER HELPER] pusher init done");
    }

    final synchronized void disconnect()
    {
        Logger.debug("[PUSHER HELPER] pusher disconnecting...");

        try
        {
            if (channel != null) {
                channel.unbind("driver", this);
            }
            if (pusher != null) {
                // The client is asked to disconnect only while connected or connecting; the fields
                // below are reset in every case, even after an exception.
                ConnectionState connectionState = pusher.getConnection().getState();
                if (connectionState == ConnectionState.CONNECTED || connectionState == ConnectionState.CONNECTING) {
                    pusher.disconnect();
                }
            }
        } catch (Exception e) {
            Logger.debug("[PUSHER HELPER] Error in disconnecting pusher", e);
        }
        channel = null;
        pusher = null;
        connected = false;
        Logger.debug("[PUSHER HELPER] pusher disconnected");
    }

    public void checkConnection() {
        synchronized (this) {
            // Cancels a queued check, since this call either runs the check now or schedules it
            // again.
            handler.removeCallbacks(connectionCheck);
            if (!checkInProgress) {
                checkInProgress = true;
                AppUtils.executeTask(new ConnectTask(this, false));
            } else {
                Logger.info("[PUSHER HELPER] Skipping pusher connection check, previous check still running");
                // A check requested while one is running is retried after reconnectIntervalMs (15
                // s) instead of being dropped.
                handler.postDelayed(connectionCheck, reconnectIntervalMs);
            }
        }
    }

    public void reconnect() {
        // Starts a task that disconnects before checking, without setting checkInProgress, so it
        // can run alongside a regular check.
        AppUtils.executeTask(new ConnectTask(this, true));
    }


    @Override
    public void onEvent( String channelName, String eventName, final String data )
    {
        Logger.debug("[PUSHER HELPER] Pusher event on channel '" + channelName + "', event '" + eventName + "', msg = '" + data + "'");
        application.onPusherMessage(data);
    }

    @Override
    public void onSubscriptionSucceeded( String channelName )
    {
        Logger.debug( "[PUSHER HELPER] Successfully subscribed to the channel '" + channelName + "'" );
    }

    @Override
    public void onConnectionStateChange(ConnectionStateChange change)
    {
        ConnectionState newState = change.getCurrentState();
        Logger.debug("[PUSHER HELPER] Connection state changed from '" + change.getPreviousState() + "' to '" + newState + "'");
        if (newState == ConnectionState.CONNECTED || newState == ConnectionState.CONNECTING) {
            // ok
        } else {
            checkConnection();
        }
    }

    @Override
    public void onError( String message, String code, Exception e )
    {
        Logger.warn("[PUSHER HELPER] Pusher error: '" + message + "', code = '" + code + "', exception = " + (e != null ? e.getMessage() : null));
        checkConnection();
    }
}
