/*
 * Empties the distance field of TripDetailsDialogActivity, resets the unit label and sets
 * distanceEdited, so the distance counts as changed.
 */
package com.dorsavia.android.driver;

import android.view.View;

import com.cylavik.util.AppUtils;

import mx.com.taxiseguro.android.driver.R;

class DistanceClearClickListener implements View.OnClickListener {

    /**
     * Keeps the activity it belongs to.
     */
    DistanceClearClickListener(TripDetailsDialogActivity activity) {
        this.activity = activity;
    }

    final TripDetailsDialogActivity activity;

    @Override
    public void onClick(View v) {
        String milesTxt = activity.getString(R.string.units_distance_miles);
        // The label becomes the km text when AppUtils.isOtherCountry() is true and the miles text
        // otherwise.
        String kmTxt = AppUtils.isOtherCountry() ? activity.getString(R.string.units_distance_km)
                : milesTxt;
        activity.distanceInput.setText("");
        activity.distanceUnitView.setText(kmTxt);
        activity.distanceEdited = true;
    }
}
