package com.cylavik.util;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the directions web service (not reachable from this machine): the route is the
 * straight line from origin to destination, as evenly spaced points.
 */
public final class DirectionsService {

  static final int POINTS = 10;

  private DirectionsService() {
  }

  public static List<LatLng> route(LatLng origin, LatLng destination) {
    List<LatLng> points = new ArrayList<LatLng>();
    for (int i = 0; i <= POINTS; i++) {
      double f = (double) i / POINTS;
      points.add(new LatLng(origin.latitude + f * (destination.latitude - origin.latitude),
          origin.longitude + f * (destination.longitude - origin.longitude)));
    }
    return points;
  }
}
