package com.dorsavia.android.driver;

import android.content.DialogInterface;

class OverrideConfirmCancelListener implements DialogInterface.OnClickListener {

    /**
     * Constructs the outer enclosing instance reference.
     */
    OverrideConfirmCancelListener(OverrideConfirmTask outer) {
        this.outer = outer;
    }

    final OverrideConfirmTask outer;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only clears the flag set by OverrideConfirmTask. The booking and any entered overrides
        // are left as they are.
        outer.activity.dismissPending = false;
    }
}
