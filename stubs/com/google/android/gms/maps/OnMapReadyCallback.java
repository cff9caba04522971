package com.google.android.gms.maps;

/**
 * Stands for Google Maps' OnMapReadyCallback: told when a map can be used.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
