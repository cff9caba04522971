/*
 * Connecting posts its finish to the main thread, where the client only looks up the platform
 * LocationManager rather than binding to Play Services; a disconnect before that finish runs
 * cancels it.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands for Google Play Services' GoogleApiClient. Connecting takes the platform's
 * LocationManager (the only service the stand-ins offer) and reports the result on the main
 * thread, as the real client does; disconnecting drops the location requests made through it.
 */
public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(android.os.Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> failedListeners =
                new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        /**
         * The Api is ignored here, so build succeeds even with no Api added, unlike Play Services,
         * whose build throws when no Api was added.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final Builder setup;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationManager locationManager;
    private boolean connecting;
    /** Listeners registered on the LocationManager through this client. */
    private final List<LocationListener> locationListeners = new ArrayList<LocationListener>();

    GoogleApiClient(Builder setup) {
        this.setup = setup;
    }

    public synchronized boolean isConnected() {
        return locationManager != null;
    }

    public synchronized boolean isConnecting() {
        return connecting;
    }

    public synchronized void connect() {
        if (connecting || locationManager != null) {
            return;
        }
        connecting = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                finishConnect();
            }
        });
    }

    private void finishConnect() {
        LocationManager manager = (LocationManager) setup.context
                .getSystemService(Context.LOCATION_SERVICE);
        synchronized (this) {
            if (!connecting) {
                return; // disconnected meanwhile
            }
            connecting = false;
            locationManager = manager;
        }
        if (manager == null) {
            for (OnConnectionFailedListener l : setup.failedListeners) {
                l.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
            }
        } else {
            for (ConnectionCallbacks l : setup.callbacks) {
                l.onConnected(null);
            }
        }
    }

    public synchronized void disconnect() {
        connecting = false;
        if (locationManager != null) {
            for (LocationListener l : locationListeners) {
                locationManager.removeUpdates(l);
            }
            locationListeners.clear();
            locationManager = null;
        }
    }

    /** The connected LocationManager, for the location stand-ins; null while not connected. */
    public synchronized LocationManager getLocationManager() {
        return locationManager;
    }

    /** Keeps a listener registered through this client, to be removed on disconnect. */
    public synchronized void keepLocationListener(LocationListener listener) {
        locationListeners.add(listener);
    }
}
