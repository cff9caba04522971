package com.dorsavia.android.driver;

import android.content.DialogInterface;

class OverrideConfirmCancelListener implements DialogInterface.OnClickListener {

    /**
     * Keeps the confirmation task, through which its activity is reached.
     */
    OverrideConfirmCancelListener(OverrideConfirmTask parent) {
        this.parent = parent;
    }

    final OverrideConfirmTask parent;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only clears the flag set by OverrideConfirmTask. The booking and any entered overrides
        // are left as they are.
        parent.activity.dismissPending = false;
    }
}
