/*
 * Handles a dialog button in EditorActivity by cancelling the dialog, setting RESULT_CANCELED and
 * finishing the editor, so the caller receives a cancelled result.
 */
package com.dorsavia.android.driver;

import android.app.Activity;
import android.content.DialogInterface;

class EditorCancelFinishListener implements DialogInterface.OnClickListener {

    /**
     * Keeps the activity it belongs to.
     */
    EditorCancelFinishListener(EditorActivity activity) {
        this.activity = activity;
    }

    final EditorActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
