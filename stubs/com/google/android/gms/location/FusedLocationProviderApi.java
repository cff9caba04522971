package com.google.android.gms.location;

import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stands for Google Play Services' fused location provider. It hands on the fixes of the
 * platform's LocationManager providers (GPS only at high accuracy, plus network), so whatever
 * feeds the LocationManager, a device or a test, feeds the listener.
 */
public class FusedLocationProviderApi {

    /** The newest last known fix of the enabled providers, or null. */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = connected(client);
        Location last = null;
        for (String provider : manager.getProviders(true)) {
            Location fix = manager.getLastKnownLocation(provider);
            if (fix != null && (last == null || fix.getTime() > last.getTime())) {
                last = fix;
            }
        }
        return last;
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
            final LocationListener listener) {
        LocationManager manager = connected(client);
        android.location.LocationListener relay = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        long minTime = Math.min(request.interval, request.fastestInterval);
        for (String provider : manager.getAllProviders()) {
            boolean wanted = LocationManager.NETWORK_PROVIDER.equals(provider)
                    || (LocationManager.GPS_PROVIDER.equals(provider)
                    && request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY);
            if (wanted) {
                manager.requestLocationUpdates(provider, minTime, 0, relay, Looper.getMainLooper());
            }
        }
        client.keepLocationListener(relay);
    }

    private static LocationManager connected(GoogleApiClient client) {
        LocationManager manager = client.getLocationManager();
        if (manager == null) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        return manager;
    }
}
