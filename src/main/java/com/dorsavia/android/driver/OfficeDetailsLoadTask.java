package com.dorsavia.android.driver;

import android.os.AsyncTask;

import com.dorsavia.android.driver.api.ApiClient;
import com.dorsavia.android.driver.api.ApiResponse;
import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.model.OfficeData;
import com.dorsavia.android.driver.state.DriverStateManager;
import com.cylavik.util.ToastUtils;

import mx.com.taxiseguro.android.driver.R;

/**
 * An AsyncTask for loading office data
 *
 */
public class OfficeDetailsLoadTask extends AsyncTask<String, Void, Integer> {

    /** The caller activity */
    final OfficeDetailsActivity activity;

    /** The id of the office */
    protected String officeId;

    /**
     * Constructor which takes the activity as a parameter
     *
     * @param activity The calling activity
     * @param office The office whose details to load
     */
    public OfficeDetailsLoadTask( final OfficeDetailsActivity activity, final OfficeData office ) {
        this.activity = activity;
        // Only the pk is kept, so the office passed in must not be null.
        this.officeId = office.getPk();
    }

    /**
     * Just show the busy spinner here
     */
    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before the request; onOfficeFetched hides the spinner again.
        this.activity.showBusySpinner();
    }

    /**
     * The actual fetching from the server is done here
     *
     * @param args Provided by AsyncTask, not used
     * @return 0, or the error text resource to toast
     */
    @Override
    protected Integer doInBackground(final String... args) {

        int error_id = 0;

        try {

            final ApiResponse response = ApiClient.getInstance(WebnetApplication.getInstance()).getOffice(
                    DriverStateManager.getInstance(WebnetApplication.getInstance()).getDriverToken(), this.officeId
            );

            // On any other status activity.office keeps its earlier value, so an office loaded
            // before is shown again.
            if ( response.getStatus() == 1 ) {
                this.activity.office = new OfficeData(response.getJson().getJSONObject("office"));
            }

        } catch ( final Exception error ) {

            // Any failure, including a JSON parse error, lands here; its toast is shown on the UI thread.
            error_id = R.string.office_search_error_seaching_fleets;

        }

        // Success is judged by whether activity.office is set.
        return error_id;

    }

    /**
     * After the processing is finished, dismiss the busy spinner and report error if any
     *
     * @param errorId The error id provides by doInBackground
     */
    @Override
    protected void onPostExecute(final Integer errorId) {
        this.onOfficeFetched(errorId);
    }

    /**
     * After the processing is finished, dismiss the busy spinner and report error if any
     *
     * @param errorId The error id provides by doInBackground
     */
    protected void onOfficeFetched(final Integer errorId) {

        if ( errorId != 0 ) {
            ToastUtils.showErrorRes(errorId);
        }

        // Nothing is shown once the activity is finishing; the error toast appears instead.
        if ( this.activity.office != null && !this.activity.isFinishing() ) {

            this.activity.showOfficeDetails();

        } else {

            ToastUtils.showErrorRes(R.string.office_details_error_fleet_get_failed);
        }

        // Runs on both paths, so the spinner is always hidden.
        this.activity.hideBusySpinner();

    }

}
