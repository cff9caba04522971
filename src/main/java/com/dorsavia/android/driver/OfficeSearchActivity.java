package com.dorsavia.android.driver;

import android.os.Bundle;
import android.widget.TextView;

import com.dorsavia.android.driver.core.WebnetActivity;

import mx.com.taxiseguro.android.driver.R;

/**
 * Searches offices on the server by the typed keywords and lists them; a row opens its details.
 */
public class OfficeSearchActivity extends WebnetActivity {

    /** The adapter of the last search results, set by OfficeSearchTask */
    OfficeListAdapter adapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.office_search_activity);
        ((TextView) findViewById(R.id.query)).setOnEditorActionListener(new OfficeSearchEditorActionListener(this));
    }

    /**
     * Searches with the typed keywords.
     *
     * @return true, the editor action is consumed
     */
    boolean performSearch() {
        new OfficeSearchTask(this, ((TextView) findViewById(R.id.query)).getText().toString()).execute();
        return true;
    }

    /**
     * Shows the empty-result text when the search found nothing.
     */
    void refreshList() {
        showView(R.id.list_empty_container, this.adapter.isEmpty());
    }

    public void showBusySpinner() {
        lockUi();
    }

    public void hideBusySpinner() {
        unlockUi();
    }

}
