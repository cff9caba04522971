/*
 * Every flag starts false here, unlike Google Maps, where most controls start enabled.
 */
package com.google.android.gms.maps;

/**
 * Stands for Google Maps' UiSettings: the map's controls and gestures. With no renderer the
 * settings are only kept.
 */
public final class UiSettings {

    boolean compass, rotateGestures, scrollGestures, myLocationButton, tiltGestures,
            zoomGestures, zoomControls;

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }
}
