package com.dorsavia.android.driver.listener;

/**
 * Told when the driver's tracking may have changed.
 */
public interface TrackingListener {
    public void onTrackingChanged();
}
