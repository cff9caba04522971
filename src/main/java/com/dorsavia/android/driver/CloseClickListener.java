/*
 * Finishes the TripDetailsDialogActivity given at construction on any click, so no view-specific
 * check is made.
 */
package com.dorsavia.android.driver;

import android.view.View;

/** Listener for clicking close. */
class CloseClickListener implements View.OnClickListener {

    final TripDetailsDialogActivity activity;

    CloseClickListener(TripDetailsDialogActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
