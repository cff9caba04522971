package com.dorsavia.android.driver;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Marks a typed distance as edited and not yet confirmed: it is sent for a recomputed booking when
 * the field is left, or before completing on Confirm. The screen fills the field before this
 * watcher is added, so only the driver's typing reaches it.
 */
class DistanceTextWatcher implements TextWatcher {

    final TripDetailsDialogActivity activity;

    DistanceTextWatcher(TripDetailsDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.distanceEdited = true;
        activity.distanceModNotConfirmed = true;
    }
}
