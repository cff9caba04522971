/*
 * Asks TripDetailsDialogActivity to request an update after an override whenever the watched view
 * loses focus; gaining focus does nothing.
 */
package com.dorsavia.android.driver;

import android.view.View;

class FocusLostListener implements View.OnFocusChangeListener {

    /**
     * Keeps the activity it belongs to.
     */
    FocusLostListener(TripDetailsDialogActivity activity) {
        this.activity = activity;
    }

    final TripDetailsDialogActivity activity;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            activity.requestUpdateAfterOverride();
        }
    }
}
