/*
 * Runs the activity's search on either the keyboard's search action or a hardware Enter key. It
 * returns performSearch's result, so the editor learns whether the action was consumed.
 */
package com.dorsavia.android.driver;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class OfficeSearchEditorActionListener implements TextView.OnEditorActionListener {

    final OfficeSearchActivity activity;

    OfficeSearchEditorActionListener(final OfficeSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(final TextView view, final int action_id, final KeyEvent event) {

        boolean action_done = false;

        switch (action_id) {

            // IME_NULL comes with a KeyEvent. Only the Enter key's down event searches, so one
            // press runs one search instead of two.
            case EditorInfo.IME_NULL:
                if ( event.getKeyCode() == KeyEvent.KEYCODE_ENTER ) {
                    // Carriage return
                    if ( event.getAction() == KeyEvent.ACTION_DOWN ) {
                        action_done = this.activity.performSearch();
                    } // else ignore keyup
                }
                break;

            case EditorInfo.IME_ACTION_SEARCH:
                // Action key pressed
                action_done = this.activity.performSearch();
                break;

        }

        // False for any other action, or a failed search, leaves the event to default editor
        // handling.
        return action_done;

    }

}
