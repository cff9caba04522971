/*
 * Handles a click by setting MainActivity's dismissPending flag to false; which view was clicked
 * makes no difference.
 */
package com.dorsavia.android.driver;

import android.view.View;

class ClearFlagOnClickListener implements View.OnClickListener {

    final MainActivity activity;

    ClearFlagOnClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissPending = false;
    }
}
