/*
 * Asks the driver to confirm manual trip overrides in TripDetailsDialogActivity. run sets
 * dismissPending and, only while BookingManager reports an active booking, shows a dialog with the
 * booking summary. OK goes to OverrideConfirmOkListener, which posts the override and starts
 * completion. Cancel goes to OverrideConfirmCancelListener, which clears dismissPending.
 */
package com.dorsavia.android.driver;

import common.DialogHelper;

import android.content.DialogInterface;

import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.state.BookingManager;

import java.util.Locale;

import mx.com.taxiseguro.android.driver.R;

class OverrideConfirmTask implements Runnable {

    /**
     * Keeps the activity it belongs to.
     */
    OverrideConfirmTask(TripDetailsDialogActivity activity) {
        this.activity = activity;
    }

    final TripDetailsDialogActivity activity;

    @Override
    public void run() {
        activity.dismissPending = true;
        // With no active booking, no dialog appears and dismissPending stays true.
        if (BookingManager.getInstance(WebnetApplication.getInstance()).hasActiveBooking()) {
            DialogInterface.OnClickListener confirmListener = new OverrideConfirmOkListener(this);

            DialogInterface.OnClickListener cancelListener = new OverrideConfirmCancelListener(this);

            DialogHelper.showDialog(activity,
                    activity.getString(R.string.override_confirm_alert),
                    activity.booking.getSummary(Locale.getDefault()),
                    R.drawable.ic_error_indicator,
                    activity.getString(R.string.dialog_button_ok),
                    confirmListener,
                    null,
                    null,
                    activity.getString(R.string.dialog_button_cancel),
                    cancelListener);
        }
    }
}
