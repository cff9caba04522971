package com.dorsavia.android.driver;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Locale;

/**
 * Marks the price as edited when the driver types one. The booking's own formatted price, which
 * refreshFields writes into the field, is not an edit.
 */
class PriceTextWatcher implements TextWatcher {

    final TripDetailsDialogActivity activity;

    PriceTextWatcher(TripDetailsDialogActivity activity) {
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
        if (!s.toString().equals(activity.booking.getFormattedPrice(Locale.getDefault()))) {
            activity.priceEdited = true;
        }
    }
}
