package com.dorsavia.android.driver;

import android.os.Bundle;
import android.view.View;

import com.dorsavia.android.driver.core.WebnetActivity;
import com.dorsavia.android.driver.model.OfficeData;

import mx.com.taxiseguro.android.driver.R;

/**
 * One office (extra "office"): reloaded from the server when opened, with the fleet action the
 * driver's stage allows.
 */
public class OfficeDetailsActivity extends WebnetActivity implements View.OnClickListener {

    /** The office shown, replaced by OfficeDetailsLoadTask */
    OfficeData office;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.office_details_activity);
        this.office = getIntent().getParcelableExtra("office");

        findViewById(R.id.button_action).setOnClickListener(this);
        findViewById(R.id.button_action_second).setOnClickListener(this);
        showOfficeDetails();

        new OfficeDetailsLoadTask(this, this.office).execute();
    }

    /**
     * Shows the office's name and the driver's stage in it, with the action buttons of that stage:
     * stage 4 (hunting) has two, force join and request.
     */
    void showOfficeDetails() {
        final int stage = this.office.getDriverStage();
        setViewText(R.id.name, this.office.getName());
        setViewText(R.id.stage, getResources().getStringArray(R.array.office_stages)[stage]);
        setViewText(R.id.button_action, getResources().getStringArray(R.array.office_actions)[stage]);
        showView(R.id.button_action, stage != 0);
        showView(R.id.button_action_second, stage == 4);
    }

    /**
     * The main button forces the join at stage 4; the second one sends the request.
     */
    @Override
    public void onClick(final View view) {
        new OfficeFleetActionTask(this, this.office, view.getId() == R.id.button_action).execute();
    }

    public void showBusySpinner() {
        lockUi();
    }

    public void hideBusySpinner() {
        unlockUi();
    }

}
