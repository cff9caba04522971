/*
 * Holds the trip details activity and, whichever view triggers it, writes false to its
 * permissionsAlertShown field.
 */
package com.dorsavia.android.driver;

import android.view.View;

/**
 * Click handler that only clears permissionsAlertShown.
 */
class ResetFlagClickListener implements View.OnClickListener {

    final TripDetailsDialogActivity activity;

    ResetFlagClickListener(TripDetailsDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.permissionsAlertShown = false;
    }
}
