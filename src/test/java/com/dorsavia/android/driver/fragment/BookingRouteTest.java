/*
 * Walks an accepted booking from its details screen to the main map. A driver position is posted
 * sticky on the EventBus before any screen exists. The start button on BookingDetailsActivity
 * moves the booking to status 20 on the fleet server and starts MainActivity. The test then waits
 * for MainMapFragment to fill its route and overlay. Moving the booking to 30 takes the route away
 * again.
 */
package com.dorsavia.android.driver.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.location.Location;

import com.dorsavia.android.driver.BookingDetailsActivity;
import com.dorsavia.android.driver.MainActivity;
import com.dorsavia.android.driver.ScreenTest;
import com.dorsavia.android.driver.event.BookingStatusEvent;
import com.dorsavia.android.driver.model.BookingData;
import com.google.android.gms.maps.model.LatLng;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import mx.com.taxiseguro.android.driver.R;

/**
 * An accepted booking: the driver sets off from its details, and the main screen's map follows it
 * (own position, the booking's overlay and the route to its pickup).
 */
public class BookingRouteTest extends ScreenTest {

    @Test
    public void setOffFromTheDetailsAndTheMapRoutesToThePickup() throws Exception {
        signIn();
        Location here = new Location("gps");
        here.setLatitude(19.40);
        here.setLongitude(-99.15);
        // The position is posted sticky so the map fragment, created later, still receives it as
        // the route's start.
        EventBus.getDefault().postSticky(here);
        // The booking starts at status 15 with its pickup at 19.43, -99.13; those numbers are the
        // route's expected end.
        BookingData b = activeBooking("{\"pickup\":{\"address\":\"Reforma 1\",\"location\":{\"lat\":19.43,\"lng\":-99.13}}}", 15);
        BookingDetailsActivity details = Robolectric.buildActivity(BookingDetailsActivity.class,
                new Intent().putExtra("booking_id", b.getPk())).setup().get();

        details.findViewById(R.id.button_start).performClick();
        Intent next = started(details);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Pressing start raises the server's status from 15 to 20.
        assertEquals(20, fleet.bookings.get(b.getPk()).getInt("current_status"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        final MainMapFragment map = (MainMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_map_fragment);
        // The route and the overlay arrive asynchronously, so the test polls until both fields are
        // set.
        waitFor(() -> map.routePoints != null && map.pageState != null);
        List<LatLng> route = map.routePoints;
        // The route runs from the driver's 19.40 to the pickup's 19.43. The overlay's first item
        // is the pickup, and the own-position marker keeps the driver's longitude -99.15.
        assertEquals(19.40, route.get(0).latitude, 1e-9);
        assertEquals(19.43, route.get(route.size() - 1).latitude, 1e-9);
        assertEquals(19.43, ((LatLng) map.pageState.getItems().get(0)).latitude, 1e-9);
        assertEquals(-99.15, map.marker.getPosition().longitude, 1e-9);
        assertEquals(b.getPk(), EventBus.getDefault().getStickyEvent(BookingStatusEvent.class).getBookingPk());

        // Moving the booking to status 30 must clear the route. This also happens asynchronously,
        // so the test waits for it.
        bookings.changePhase(bookings.getActiveBooking(), 30, null);
        waitFor(() -> map.routePoints == null);
    }
}
