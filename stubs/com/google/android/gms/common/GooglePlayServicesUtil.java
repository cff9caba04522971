package com.google.android.gms.common;

import android.content.Context;

/**
 * Stands for Google Play Services' availability check. The services here are the stand-ins in
 * this folder, built on the platform's LocationManager: they are available when it is.
 */
public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return context.getSystemService(Context.LOCATION_SERVICE) != null
                ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
    }
}
