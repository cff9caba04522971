package com.google.android.gms.maps.model;

/**
 * Stands for Google Maps' Marker: a marker kept on the in-memory map.
 */
public final class Marker {

    final LatLng position;

    public Marker(LatLng position) {
        this.position = position;
    }
}
