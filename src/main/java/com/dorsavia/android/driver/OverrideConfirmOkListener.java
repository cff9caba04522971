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
        // Requests phase 100. The reply arrives in BookingOfferListener.onBookingAdded, which
        // finishes the activity while completeRequestPending is set.
        outer.activity.bookingManager.changePhase(outer.activity.booking,
                100, null);
        outer.activity.completeRequestPending = true;
        outer.activity.showBusySpinner();
        outer.activity.dismissPending = false;
    }
}
