/*
 * Opens a time picker for the trip duration. The picker is seeded from the booking's duration
 * rounded to the nearest minute, or 0:00 when the booking has none.
 */
package com.dorsavia.android.driver;

import android.support.v4.app.DialogFragment;
import android.view.View;

class TimePickerOpenListener implements View.OnClickListener {

    /**
     * Keeps the activity it belongs to.
     */
    TimePickerOpenListener(TripDetailsDialogActivity activity) {
        this.activity = activity;
    }

    final TripDetailsDialogActivity activity;

    @Override
    public void onClick(View v) {
        int hours = 0;
        int minutes = 0;

        if (activity.booking.hasDuration()) {
            int duration = activity.booking.getDurationSeconds();

            hours = duration / 3600;
            minutes = (duration - hours * 3600) / 60;
            // Leftover seconds of 30 or more round the minute up: 5430 s is 1 h 30 min with 30 s
            // left, so the picker shows 1:31.
            if (duration % 60 >= 30)
                minutes++;
            // rounding up may reach a full hour
            if (minutes == 60) {
                // For example, 3599 s gives 0 h 59 min, rounds to 60 min and is carried to 1:00.
                hours++;
                minutes = 0;
            }
        }
        DialogFragment f = activity.createTimePicker(hours, minutes);
        f.show(activity.getSupportFragmentManager(), "timePicker");
    }
}
