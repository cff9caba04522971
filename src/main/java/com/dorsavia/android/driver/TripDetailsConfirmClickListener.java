package com.dorsavia.android.driver;

import logging.Logger;

import android.view.View;

class TripDetailsConfirmClickListener implements View.OnClickListener {

    final TripDetailsDialogActivity activity;

    TripDetailsConfirmClickListener(TripDetailsDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // An unconfirmed distance is sent first; the flag makes completion follow once that update
        // is done.
        if ( activity.distanceModNotConfirmed ) {

            Logger.info("[TRIP DETAILS DIALOG ACTIVITY] " +
                    "having an unconfirmed distance, confirming it first");

            // If we have an unconfirmed distance
            activity.completeAfterDistanceConfirmed = true;

            // Request an update first
            activity.requestUpdateAfterOverride();

        } else {

            // Set the booking complete and after it send the user to the completions activity
            activity.submitOverrides();
        }
    }
}
