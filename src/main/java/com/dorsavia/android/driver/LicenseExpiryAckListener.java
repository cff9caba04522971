package com.dorsavia.android.driver;

import logging.Logger;

import android.content.DialogInterface;

/**
 * Click listener for acknowledging the license expiry message.
 */
class LicenseExpiryAckListener implements DialogInterface.OnClickListener {

    /**
     * Used as the button handler of the license dialog.
     */
    final MainActivity activity;

    LicenseExpiryAckListener(MainActivity activity) {
        this.activity = activity;
    }


    /**
     * Only logs the acknowledgement; it changes no state.
     */
    @Override
    public void onClick(DialogInterface dialog_interface, int which_button) {
        // Just acknowledge the message
        Logger.info("[MAIN ACTIVITY] acknowledge the license expiry message");
    }
}
