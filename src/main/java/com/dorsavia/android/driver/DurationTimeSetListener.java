package com.dorsavia.android.driver;

import logging.Logger;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class DurationTimeSetListener implements TimePickerDialog.OnTimeSetListener {

    final TripDetailsDialogActivity activity;

    DurationTimeSetListener(TripDetailsDialogActivity activity) {
        this.activity = activity;
    }

    /**
     * Called when the user selects a time.
     *
     * @param view The included view
     * @param hourOfDay Hours (just like in 24-hour clock)
     * @param minute Minutes
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

        // Marked as overridden before the value is stored.
        activity.durationOverridden = true;

        // Store
        activity.booking.setOverriddenDuration( 60 * 60 * hourOfDay + 60 * minute );

        // Debug
        Logger.info( "[TRIP DETAILS DIALOG ACTIVITY] Duration overridden to " +
                hourOfDay + "h " +
                minute + "min"
        );

        // Show and request the data
        activity.durationView.setText(activity.booking.getFormattedDuration());
        // The changed duration is sent to the server right after the text is updated.
        activity.requestUpdateAfterOverride();

    }

}
