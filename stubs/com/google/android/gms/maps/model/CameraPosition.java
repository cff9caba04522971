package com.google.android.gms.maps.model;

/**
 * Stands for Google Maps' CameraPosition: where the camera points and how close.
 */
public final class CameraPosition {

    public final LatLng target;

    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
