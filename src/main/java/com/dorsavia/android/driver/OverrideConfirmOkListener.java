package com.dorsavia.android.driver;

import android.content.DialogInterface;

class OverrideConfirmOkListener implements DialogInterface.OnClickListener {

    /**
     * Keeps the confirmation task, through which its activity is reached.
     */
    OverrideConfirmOkListener(OverrideConfirmTask parent) {
        this.parent = parent;
    }

    final OverrideConfirmTask parent;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The confirmed price is posted first, as an unconfirmed distance is: its fare arrives in
        // TripDetailsUpdateListener.onBookingAdded, which then has submitOverrides request phase 100.
        parent.activity.priceEdited = false;
        parent.activity.completeAfterDistanceConfirmed = true;
        parent.activity.distDurRequestPending = true;
        parent.activity.bookingManager.requestOverrideUpdate(parent.activity.booking);
        parent.activity.showBusySpinner();
        parent.activity.dismissPending = false;
    }
}
