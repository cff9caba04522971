package com.dorsavia.android.driver;

import android.content.DialogInterface;

class OverrideConfirmOkListener implements DialogInterface.OnClickListener {

    /**
     * Constructs the outer enclosing instance reference.
     */
    OverrideConfirmOkListener(OverrideConfirmTask outer) {
        this.outer = outer;
    }

    final OverrideConfirmTask outer;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The confirmed price is posted first, as an unconfirmed distance is: its fare arrives in
        // TripDetailsUpdateListener.onBookingAdded, which then has submitOverrides request phase 100.
        outer.activity.priceEdited = false;
        outer.activity.completeAfterDistanceConfirmed = true;
        outer.activity.distDurRequestPending = true;
        outer.activity.bookingManager.requestOverrideUpdate(outer.activity.booking);
        outer.activity.showBusySpinner();
        outer.activity.dismissPending = false;
    }
}
