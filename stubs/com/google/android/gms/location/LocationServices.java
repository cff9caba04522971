package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/**
 * Stands for Google Play Services' LocationServices: the location Api token and the fused
 * provider, here built on the platform's LocationManager.
 */
public final class LocationServices {

    public static final Api API = new Api();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
