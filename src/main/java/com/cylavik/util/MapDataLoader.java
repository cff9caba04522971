package com.cylavik.util;

import com.dorsavia.android.driver.model.BookingData;
import com.google.android.gms.maps.model.LatLng;

/**
 * Loads what the map shows for a booking: its overlay and the route to its pickup.
 */
public final class MapDataLoader {

  private MapDataLoader() {
  }

  /**
   * @return the booking's overlay: its pickup and drop-off positions, as LatLng items
   */
  public static PageState loadBooking(BookingData booking) {
    PageState ps = new PageState();
    if (booking.getPickupLocation() != null) {
      ps.getItems().add(booking.getPickupLocation().toLatLng());
    }
    if (booking.getDropoffLocation() != null) {
      ps.getItems().add(booking.getDropoffLocation().toLatLng());
    }
    return ps;
  }

  /**
   * @return the route's points as LatLng items
   */
  public static PageState loadRoute(LatLng origin, LatLng destination) {
    PageState ps = new PageState();
    ps.setItems(DirectionsService.route(origin, destination));
    return ps;
  }
}
