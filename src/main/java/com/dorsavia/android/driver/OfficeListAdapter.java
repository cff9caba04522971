package com.dorsavia.android.driver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.model.OfficeData;
import com.cylavik.util.ActivityRedirector;
import com.cylavik.util.AppUtils;

import java.util.ArrayList;

import mx.com.taxiseguro.android.driver.R;

/**
 * List adapter for the office search results
 */
public class OfficeListAdapter
    extends ArrayAdapter
    implements View.OnClickListener {

    /** The calling activity */
    final OfficeSearchActivity activity;

    /** The list logic */
    protected ArrayList offices;

    /** The application context*/
    protected Context context;
    /** The application */
    protected WebnetApplication app;


    /**
     * Constructor for the list adapter
     *
     * @param activity  The calling activity
     * @param context   The context
     * @param resource  The resource
     * @param offices The values array of all fleet items
     */
    public OfficeListAdapter(final OfficeSearchActivity activity,
                               final Activity context,
                               final int resource,
                               final ArrayList offices) {
        // The same list backs both the ArrayAdapter and getView and onClick, so changes through
        // the adapter show in both.
        super(context, resource, offices);
        this.activity = activity;
        this.offices = offices;
        this.context = context;
        // The context must be an Activity, because the application is taken from it here.
        this.app = (WebnetApplication)context.getApplication();
    }

    /**
     * Populates list view entries
     * @param position pointer position
     * @param convert_view list view
     * @param parent The parent view
     * @return The configured list view
     */
    @Override
    public View getView(final int position, View convert_view, ViewGroup parent) {

        // Get the office data
        final OfficeData office_data = (OfficeData) this.offices.get( position );
        // Only new rows are inflated and given fonts; recycled rows already have them.
        if (null == convert_view) {

            // Since the layout doesn't exist yet, we must inflate it here.
            LayoutInflater inflater =
                    (LayoutInflater) getContext().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the root layout params of the entry layout are not
            // applied.
            convert_view = inflater.inflate(R.layout.office_search_list_entry, null);

            // Load fonts
            AppUtils.loadFonts( app, (ViewGroup) convert_view );

        }

        // Set the text
        AppUtils.setTextById( convert_view, R.id.name,    office_data.getName() );

        // The position is written again on every bind because recycled rows keep an old tag.
        convert_view.setTag(R.id.tag_key_position, position);
        // The adapter is the single click handler for all rows; the tag tells the rows apart.
        convert_view.setOnClickListener(this);

        // Return the list item.
        return convert_view;

    }

    /**
     * Looks up the clicked office by the position stored in the row tag by getView.
     */
    @Override
    public void onClick(final View view) {

        // The position
        final Integer position = (Integer)view.getTag(R.id.tag_key_position);

        // Get the data
        final OfficeData item = (OfficeData)this.offices.get(position);

        // Pass the item to fleet details activity
        final Intent details_intent = new Intent();
        // The whole office object travels in the intent under "office", not only its pk.
        details_intent.putExtra("office", item);

        // Redirect and show the fleet details activity
        ActivityRedirector.redirectWithIntent(this.context, OfficeDetailsActivity.class, details_intent);

        // Window animation
        this.activity.overridePendingTransition(R.anim.activity_slide_in_up, R.anim.fade_out);

    }

}
