package com.dorsavia.android.driver.fragment.officerequest;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import logging.Logger;

import com.dorsavia.android.driver.OfficeDetailsActivity;
import com.dorsavia.android.driver.model.OfficeData;
import com.dorsavia.android.driver.state.DriverStateManager;
import com.cylavik.util.ActivityRedirector;

import mx.com.taxiseguro.android.driver.R;

/**
 * Opens the office details screen for a tapped row. The owner fragment supplies the application
 * and activity used here.
 */
class OfficeRequestItemClickListener implements AdapterView.OnItemClickListener {

    //region Private members

    /**
     * The owner of this listener
     */
    final OfficeRequestListBaseFragment owner;

    //endregion

    /**
     * Construct a new office request item click listener
     * @param owner fragment
     */
    OfficeRequestItemClickListener(OfficeRequestListBaseFragment owner) {
        this.owner = owner;
    }

    /**
     * Click handler, triggered when the user clicks on a {@code ListView} item
     * @param parent The parent AdapterView
     * @param view The particular view which was clicked
     * @param position The position of the view in the adapter's data set
     * @param id The id of the item clicked
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

        // The adapter row id is the office key, looked up for the current driver. The position is
        // not used.
        OfficeData office = OfficeData.find(DriverStateManager.getInstance(owner.application).getDriverId(), id);

        // Null means no office matches this id for the driver. In that case the error is only
        // logged and nothing is opened.
        if (office != null) {
            Intent intent = new Intent();
            intent.putExtra("office", office);
            ActivityRedirector.redirectWithIntent(owner.activity, OfficeDetailsActivity.class, intent);
            // This must follow the activity start so the slide-in replaces the default transition.
            owner.activity.overridePendingTransition(R.anim.activity_slide_in_up, R.anim.fade_out);
        } else {
            Logger.error("[OFFICE REQUEST LIST BASE FRAGMENT] can't find office data!");
        }
    }
}
