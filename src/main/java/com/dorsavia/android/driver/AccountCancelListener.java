/*
 * Handles the cancel button of a dialog in AccountsActivity by logging the choice and clearing the
 * activity's dialogShowing flag, so the activity no longer counts the dialog as shown.
 */
package com.dorsavia.android.driver;

import static logging.Logger.debug;

import android.content.DialogInterface;

class AccountCancelListener implements DialogInterface.OnClickListener {

    /**
     * Keeps the activity it belongs to.
     */
    AccountCancelListener(AccountsActivity activity) {
        this.activity = activity;
    }

    final AccountsActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        debug("[ACCOUNT ACTIVITY] User chose cancel");
        activity.dialogShowing = false;
    }
}
