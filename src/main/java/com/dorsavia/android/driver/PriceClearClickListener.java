/*
 * Empties the price field of TripDetailsDialogActivity for new input and sets priceEdited.
 */
package com.dorsavia.android.driver;

import android.view.View;

import com.cylavik.util.AppUtils;

import java.util.Locale;

class PriceClearClickListener implements View.OnClickListener {

    /**
     * Keeps the activity it belongs to.
     */
    PriceClearClickListener(TripDetailsDialogActivity activity) {
        this.activity = activity;
    }

    final TripDetailsDialogActivity activity;

    @Override
    public void onClick(View v) {
        String currSymbol = AppUtils.getCurrencySymbol(Locale.getDefault(), activity.booking.getCurrency());
        // When the booking currency has a symbol, the field keeps that symbol padded with a space
        // on each side; with no symbol it becomes empty.
        if (currSymbol != null) {
            activity.priceInput.setText(" " + currSymbol + " ");
        } else {
            activity.priceInput.setText("");
        }
        activity.priceEdited = true;

    }
}
