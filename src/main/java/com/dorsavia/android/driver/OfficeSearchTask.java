package com.dorsavia.android.driver;

import logging.Logger;

import android.os.AsyncTask;
import android.widget.ListView;

import com.dorsavia.android.driver.api.ApiClient;
import com.dorsavia.android.driver.api.ApiResponse;
import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.model.OfficeData;
import com.dorsavia.android.driver.state.DriverStateManager;
import com.cylavik.util.JsonUtils;
import com.cylavik.util.ToastUtils;

import java.util.ArrayList;

import mx.com.taxiseguro.android.driver.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An AsyncTask for searching offices
 *
 */
public class OfficeSearchTask extends AsyncTask<String, Void, Integer> {

    /** The activity to report results to */
    final OfficeSearchActivity activity;

    /** The keywords to search with*/
    protected String query;

    /** The offices found, null if network error*/
    protected ArrayList<OfficeData> offices = null;

    /**
     * Constructor for an office search
     *
     * @param activity The calling activity
     * @param query Search keywords
     */
    protected OfficeSearchTask( final OfficeSearchActivity activity, final String query) {
        // The query is passed to the server exactly as entered.
        this.activity = activity;
        this.query = query;
    }

    /**
     * The spinner
     */
    @Override
    protected void onPreExecute() {
        this.activity.showBusySpinner();
    }

    /**
     * Search the offices on the server and parse them
     *
     * @param args Provided by AsyncTask, unused
     * @return 0, or the error text resource to toast
     */
    @Override
    protected Integer doInBackground(final String... args) {

        int error_id = 0;

        try {

            final ApiResponse response = ApiClient.getInstance(WebnetApplication.getInstance()).findOffices(
                    DriverStateManager.getInstance(WebnetApplication.getInstance()).getDriverToken(),
                    this.query
            );

            // offices stays null unless the server reports status 1; a success with no results
            // gives an empty list.
            if ( response.getStatus() == 1 ) {
                // The list is set before parsing, so a parse failure keeps the items read so far
                // and it is not null.
                this.offices = new ArrayList<>();
                JSONArray json_offices = JsonUtils.getJSONArray(response.getJson(), "offices");
                for (int i=0; i < json_offices.length(); i++) {
                    Logger.info("[OFFICE SEARCH ACTIVITY]fleet: " + json_offices.get(i));
                    // Each array entry is cast to JSONObject; an entry of any other type throws
                    // and lands in the catch.
                    OfficeData item = new OfficeData((JSONObject) json_offices.get(i));
                    this.offices.add(item);
                }
            }

        } catch ( final Exception error ) {

            // The toast (shown on the UI thread) and the log cover both network failures and parse failures.
            error_id = R.string.office_search_error_seaching_fleets;
            Logger.error("[OFFICE SEARCH ACTIVITY] DoInBackground exception", error);
        }

        // onSearchFinished lists the offices and toasts a non-zero error id.
        return error_id;

    }

    /**
     * Apply the results and possible error message to UI
     * @param error_id Error id provided by doInBackground
     */
    @Override
    protected void onPostExecute(final Integer error_id) {
        this.onSearchFinished(error_id);
    }

    /**
     * Apply the results and possible error message to UI
     * @param error_id Error id provided by doInBackground
     */
    protected void onSearchFinished(final Integer error_id) {

        if ( error_id != 0 ) {
            ToastUtils.showErrorRes(error_id);
        }

        // Once the activity is finishing nothing is touched, the spinner included.
        if ( !this.activity.isFinishing() ) {

            if ( this.offices != null ) {

                ListView office_item_list = (ListView) this.activity.findViewById(R.id.list);

                // A new adapter is made for every search, so earlier results are replaced, not
                // merged.
                this.activity.adapter = new OfficeListAdapter(this.activity, this.activity, 0, this.offices);
                office_item_list.setAdapter(this.activity.adapter);
                this.activity.refreshList();

            } else {

                // Reached when the request failed or did not return status 1; the current list
                // stays as it is.
                Logger.info("[OFFICE SEARCH ACTIVITY]No results");
            }

            this.activity.hideBusySpinner();
        }

    }

}
