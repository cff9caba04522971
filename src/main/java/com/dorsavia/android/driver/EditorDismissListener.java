/*
 * Closes an EditorActivity dialog by cancelling it, leaving the editor open and its fields
 * unchanged.
 */
package com.dorsavia.android.driver;

import android.content.DialogInterface;

class EditorDismissListener implements DialogInterface.OnClickListener {

    /**
     * Keeps the activity it belongs to.
     */
    EditorDismissListener(EditorActivity activity) {
        this.activity = activity;
    }

    final EditorActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
