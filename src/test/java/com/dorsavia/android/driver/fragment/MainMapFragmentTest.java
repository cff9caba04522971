package com.dorsavia.android.driver.fragment;

import static org.junit.Assert.assertEquals;

import android.location.Location;

import com.dorsavia.android.driver.MainActivity;
import com.dorsavia.android.driver.ScreenTest;
import com.dorsavia.android.driver.model.BookingData;
import com.google.android.gms.maps.model.LatLng;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import mx.com.taxiseguro.android.driver.R;

/**
 * The main screen's map: own position, the booking's overlay and the route to its pickup.
 */
public class MainMapFragmentTest extends ScreenTest {

    @Test
    public void onTheWayTheMapShowsTheRouteToThePickup() throws Exception {
        signIn();
        Location here = new Location("gps");
        here.setLatitude(19.40);
        here.setLongitude(-99.15);
        EventBus.getDefault().postSticky(here);
        BookingData b = activeBooking("{\"pickup\":{\"address\":\"Reforma 1\",\"location\":{\"lat\":19.43,\"lng\":-99.13}}}", 20);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final MainMapFragment map = (MainMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_map_fragment);
        waitFor(() -> map.routePoints != null && map.pageState != null && map.isReady());

        List<LatLng> route = map.routePoints;
        assertEquals(19.40, route.get(0).latitude, 1e-9);
        assertEquals(19.43, route.get(route.size() - 1).latitude, 1e-9);
        assertEquals(19.43, ((LatLng) map.pageState.getItems().get(0)).latitude, 1e-9);
        assertEquals(-99.15, map.marker.getPosition().longitude, 1e-9);

        bookings.changePhase(b, 30, null);
        waitFor(() -> map.routePoints == null);
    }
}
