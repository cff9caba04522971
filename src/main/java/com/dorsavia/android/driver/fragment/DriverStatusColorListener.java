/*
 * Recolours the driver status bar each time a driver status change is reported. The attached
 * parent fragment and its live activity are checked first, the numeric status is mapped to a
 * colour resource, and that colour is painted on the bar's container view.
 */
package com.dorsavia.android.driver.fragment;

import android.widget.FrameLayout;

import logging.Logger;

import com.dorsavia.android.driver.listener.StateListener;

import mx.com.taxiseguro.android.driver.R;

/**
 * DriverStatusColorBar State Listener
 *
 */
class DriverStatusColorListener implements StateListener {

    final DriverStatusColorBarFragment fragment;

    DriverStatusColorListener(DriverStatusColorBarFragment parent) {
        fragment = parent;
    }

    @Override
    public void onStateChanged(int status, boolean isNew) {

        // The view and resources used below are only available while the fragment is attached, so
        // an update that arrives earlier or later is dropped.
        if (!fragment.isAdded()) {
            Logger.debug("[DRIVER STATUS COLOR BAR FRAGMENT] Fragment isAdded() == false");
            return;
        }

        if (null == fragment.activity || fragment.activity.isFinishing()) {
            Logger.debug("[DRIVER STATUS COLOR BAR FRAGMENT] isFinishing() == true");
            return;
        }

        // Stays on the unknown colour for any status other than 1 to 4, for example 0 or 5.
        int layoutColor = R.color.unknown;

        switch (status) {
            case 1:
                layoutColor = R.color.driverStatusAvailable;
                break;
            case 2:
                layoutColor = R.color.driverStatusOnABreak;
                break;
            case 3:
                layoutColor = R.color.driverStatusEndOfShift;
                break;
            case 4:
                layoutColor = R.color.driverStatusFlagDown;
                break;
            default:
                break;
        }

        // A missing container is logged rather than thrown, so the bar just keeps its previous
        // colour.
        FrameLayout frameLayout = (FrameLayout) fragment.getView().findViewById(R.id.driver_status_color_bar_fragment_container);
        if(null != frameLayout) {
            frameLayout.setBackgroundColor(fragment.getResources().getColor(layoutColor));
        } else {
            Logger.error("[DRIVER STATUS COLOR BAR FRAGMENT] FrameLayout == null");
        }
    }
}
