package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands for Google Maps' Polyline: a line (the route) kept on the in-memory map.
 */
public final class Polyline {

    final List<LatLng> points;

    public Polyline(List<LatLng> points) {
        this.points = new ArrayList<LatLng>(points);
    }
}
