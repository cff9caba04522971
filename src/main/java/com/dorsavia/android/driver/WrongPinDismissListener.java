/*
 * Serves as the positive-button handler for WrongPinDialogFragment. It dismisses the owning
 * fragment itself and ignores the dialog and button id it receives.
 */
package com.dorsavia.android.driver;

import android.content.DialogInterface;

class WrongPinDismissListener implements DialogInterface.OnClickListener {

    final WrongPinDialogFragment dialogFragment;

    WrongPinDismissListener(WrongPinDialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    @Override
    public void onClick( final DialogInterface dialog, final int button_id ) {

        // Dismiss the dialog
        this.dialogFragment.dismiss();
    }

}
