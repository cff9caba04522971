package com.google.android.gms.maps.model;

/**
 * Stands for Google Maps' MarkerOptions: where a marker is to be added.
 */
public final class MarkerOptions {

    private LatLng position;

    public MarkerOptions position(LatLng latLng) {
        position = latLng;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
