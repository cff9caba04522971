package com.google.android.gms.location;

import android.location.Location;

/**
 * Stands for Google Play Services' fused-location listener: receives each location fix.
 */
public interface LocationListener {
    void onLocationChanged(Location location);
}
