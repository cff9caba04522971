/*
 * Serves as the one click handler for the office menu buttons, choosing by the clicked view's id.
 * The join button opens office search with a slide-up transition, and three list buttons call
 * openOfficeList with 0, 1 or 2. Any other id does nothing.
 */
package com.dorsavia.android.driver;

import android.view.View;

import com.cylavik.util.ActivityRedirector;

import mx.com.taxiseguro.android.driver.R;

class OfficeMenuClickListener implements View.OnClickListener {

    final OfficeMenuActivity activity;

    OfficeMenuClickListener( final OfficeMenuActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onClick( final View view ) {

        switch ( view.getId() ) {

            case R.id.button_join:

                // Browse fleets nearby action
                ActivityRedirector.redirect(this.activity, OfficeSearchActivity.class);
                // Called right after the redirect so the slide-in and fade-out animations apply to
                // that launch.
                this.activity.overridePendingTransition(R.anim.activity_slide_in_up, R.anim.fade_out);
                break;

            case R.id.button_office_hunting:

                this.activity.openOfficeList(0);
                break;

            case R.id.button_office_joining:

                this.activity.openOfficeList(1);
                break;

            case R.id.button_office_joined:

                this.activity.openOfficeList(2);
                break;

        }
    }

}
