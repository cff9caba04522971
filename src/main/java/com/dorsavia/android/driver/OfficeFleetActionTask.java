package com.dorsavia.android.driver;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.dorsavia.android.driver.api.ApiClient;
import com.dorsavia.android.driver.api.ApiResponse;
import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.model.OfficeData;
import com.dorsavia.android.driver.state.DriverStateManager;
import com.cylavik.util.ToastUtils;

import mx.com.taxiseguro.android.driver.R;

/**
 * Asynchronous Task for handling office action to server
 *
 */
public class OfficeFleetActionTask extends AsyncTask<String, Void, ApiResponse> {

    /** The calling activity */
    final OfficeDetailsActivity activity;

    /** The office we're working with*/
    protected OfficeData office;

    /** If a forced request to join should be sent */
    protected boolean forceRequest = false;

    /**
     * Constructor for a join, confirmation or removal of an office
     *
     * @param activity The calling activity
     * @param office The office getting worked with
     */
    protected OfficeFleetActionTask( final OfficeDetailsActivity activity, final OfficeData office) {
        this.activity = activity;
        this.office = office;
    }

    /**
     * Constructor for a join, confirmation or removal of an office
     *
     * @param activity The calling activity
     * @param office The office whos ID is needed
     * @param forceRequest If a forced request to join should be sent
     */
    protected OfficeFleetActionTask(final OfficeDetailsActivity activity, final OfficeData office, final boolean forceRequest) {
        this.activity = activity;
        this.office = office;
        this.forceRequest = forceRequest;
    }

    /**
     * The spinner here
     */
    @Override
    protected void onPreExecute() {
        this.activity.showBusySpinner();
    }

    /**
     * Send the request for the office action
     *
     * @param args Provided by AsyncTask, unused
     * @return The server response
     */
    @Override
    protected ApiResponse doInBackground(final String... args) {

        // Starts as an empty response, so an unknown stage or an early exception still returns a
        // non-null value.
        ApiResponse response = new ApiResponse();

        try {

            // Send the action
            final ApiClient api = ApiClient.getInstance(WebnetApplication.getInstance());
            final String driver_id = DriverStateManager.getInstance(WebnetApplication.getInstance()).getDriverToken();
            Integer new_stage = null;

            // Stage transitions on success: 1 joins to 3, 2 leaves to 1, 3 confirms to 1, and 4
            // goes to 2 when forced or to 1 when requesting. Any other stage sends nothing.
            switch (this.office.getDriverStage()) {

                case 1:
                    response = api.joinOffice(driver_id, this.office);
                    // A failed call leaves new_stage null, so no local record is written.
                    if ( response.getStatus() == 1 ) {
                        new_stage = 3;
                    }
                    break;
                case 2:
                    response = api.leaveOffice(driver_id, this.office);
                    if ( response.getStatus() == 1 ) {
                        new_stage = 1;
                    }
                    break;

                case 3:
                    response = api.confirmOffice(driver_id, this.office);
                    if ( response.getStatus() == 1 ) {
                        new_stage = 1;
                    }
                    break;
                case 4:
                    // forceRequest is only read for stage 4.
                    if ( this.forceRequest ) {
                        response = api.forceJoinOffice(driver_id, this.office);
                        if ( response.getStatus() == 1 ) {
                            new_stage = 2;
                        }
                    } else {
                        response = api.requestJoinOffice(driver_id, this.office);
                        if ( response.getStatus() == 1 ) {
                            new_stage = 1;
                        }
                    }
                    break;
            }

            // The stored record is looked up by driver id and office pk, so each driver keeps one
            // copy per office.
            if ( new_stage != null ) {
                // Update the office
                final OfficeData stored_office = OfficeData.findByPk(DriverStateManager.getInstance(WebnetApplication.getInstance()).getDriverId(), this.office.getPk());
                // The in-memory office gets the new stage in both branches, so showOfficeDetails
                // sees it.
                this.office.setDriverStage(new_stage);

                if ( stored_office == null ) {
                    // With no stored record, this office is tagged with the driver's local id and
                    // saved as a new row.
                    this.office.setDriverLocalId(DriverStateManager.getInstance(WebnetApplication.getInstance()).getDriverId()).save();
                } else {
                    // With a stored record, only its stage is written to that row.
                    stored_office.setDriverStage(new_stage).update();
                }
            }

        } catch ( final Exception error ) {

            // Ignore

        }

        // After an exception this is whichever response was last assigned, so the status check in
        // onRequestFinished still works.
        return response;

    }

    /**
     * Close the busy spinner (handled by activity) and inform the user once the request has finished
     * @param response The response
     */
    @Override
    protected void onPostExecute(final ApiResponse response) {
        this.onRequestFinished(response);
    }

    /**
     * Close the busy spinner (handled by activity) and inform the user once the request has finished
     * @param response The response
     */
    protected void onRequestFinished( final ApiResponse response ) {

        // Status 1 only refreshes the details while the activity is still alive.
        if ( response.getStatus() == 1 && !this.activity.isFinishing() ) {

            // Refresh the UI
            this.activity.showOfficeDetails();

        } else {

            String message = response.getMessage();

            // With an empty server message a generic text fills the format slot, so the toast is
            // never blank.
            if ( TextUtils.isEmpty(message) ) {
                message = this.activity.getString(R.string.generic_unknown);
            }

            ToastUtils.showError(String.format(this.activity.getString(R.string.office_details_error_fleet_request_fmt), message));

        }

        // Runs on both paths, so the spinner is always hidden.
        this.activity.hideBusySpinner();

    }

}
