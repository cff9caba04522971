/*
 * Clears BookingDetailsActivity.bannerShown when its view is clicked; only the flag is reset here,
 * and no view is hidden.
 */
package com.dorsavia.android.driver;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    /**
     * Keeps the activity it belongs to.
     */
    DismissClickListener(BookingDetailsActivity activity) {
        this.activity = activity;
    }

    final BookingDetailsActivity activity;

    @Override
    public void onClick(View v) {
        activity.bannerShown = false;
    }
}
