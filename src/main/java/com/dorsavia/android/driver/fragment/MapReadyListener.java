/*
 * Sets up the Google map once it is ready and stores it in the main map fragment. It sets the map
 * type and gestures, then centres the camera at zoom 16 on the last sticky Location from EventBus,
 * and on that same point it also places the fragment's marker. Finally it makes the fragment the
 * map's camera change listener.
 */
package com.dorsavia.android.driver.fragment;

import android.location.Location;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;

import de.greenrobot.event.EventBus;

class MapReadyListener implements OnMapReadyCallback {

    final MainMapFragment fragment;

    MapReadyListener(MainMapFragment parent) {
        fragment = parent;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // get objects
        fragment.map = map;
        // Later code uses fragment.map without checking it, so a null map stops here with an
        // exception.
        if (fragment.map == null)
            throw new RuntimeException("getMap() returned null!");

        // basics
        fragment.map.setTrafficEnabled(false);
        fragment.map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // The blue location dot is shown, while the built-in my-location button is disabled in the
        // UI settings below.
        fragment.map.setMyLocationEnabled(true);
        fragment.map.setIndoorEnabled(false);

        // advanced
        UiSettings uis = fragment.map.getUiSettings();
        uis.setCompassEnabled(false);
        uis.setRotateGesturesEnabled(true);
        uis.setScrollGesturesEnabled(true);
        uis.setMyLocationButtonEnabled(false);
        uis.setTiltGesturesEnabled(false);
        uis.setZoomGesturesEnabled(true);
        uis.setZoomControlsEnabled(false);

        // zoom level
        CameraUpdate cu = CameraUpdateFactory.zoomTo(16.0F);

        // go to the last known position
        Location loc = EventBus.getDefault().getStickyEvent(Location.class);
        if (loc == null) {
            loc = null;
        }
        if (null != loc) {
            LatLng cp = new LatLng(loc.getLatitude(), loc.getLongitude());
            fragment.marker.position(cp);
            cu = CameraUpdateFactory.newLatLngZoom(cp, 16.0F);
        }
        fragment.map.moveCamera(cu);
        
        // set camera change handler
        fragment.map.setOnCameraChangeListener(fragment);

    }

}
