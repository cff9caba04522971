package com.dorsavia.android.driver;

import android.os.Bundle;

import com.dorsavia.android.driver.core.WebnetActivity;
import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.event.OfficeStageEvent;
import com.dorsavia.android.driver.fragment.JoinedOfficeListFragment;
import com.dorsavia.android.driver.fragment.JoiningOfficeListFragment;
import com.dorsavia.android.driver.fragment.HuntingOfficeListFragment;
import com.dorsavia.android.driver.model.OfficeData;
import com.dorsavia.android.driver.state.DriverStateManager;

import mx.com.taxiseguro.android.driver.R;

/**
 * The office menu: search offices to join, and the lists of the offices hunting the driver, those
 * the driver is joining and those joined, with their counts.
 */
public class OfficeMenuActivity extends WebnetActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.office_menu_activity);

        final OfficeMenuClickListener listener = new OfficeMenuClickListener(this);
        for (final int id : new int[]{ R.id.button_join, R.id.button_office_hunting, R.id.button_office_joining, R.id.button_office_joined }) {
            findViewById(id).setOnClickListener(listener);
        }
    }

    /**
     * The counts are read again from the stored offices, as the details screen may have changed them.
     */
    @Override
    protected void onResume() {
        super.onResume();
        final long driverId = DriverStateManager.getInstance(WebnetApplication.getInstance()).getDriverId();
        onEventMainThread(new OfficeStageEvent(null, OfficeData.countByStage(driverId, 2),
                OfficeData.countByStage(driverId, 3), OfficeData.countByStage(driverId, 4)));
    }

    /**
     * Shows the offices of a driver stage below the buttons.
     *
     * @param which 0 = hunting (stage 4), 1 = joining (stage 3), 2 = joined (stage 2)
     */
    void openOfficeList(final int which) {
        replaceFragment(which == 0 ? new HuntingOfficeListFragment() : which == 1 ? new JoiningOfficeListFragment() : new JoinedOfficeListFragment());
    }

    /**
     * Shows the office counts per stage on the list buttons.
     */
    public void onEventMainThread(final OfficeStageEvent event) {
        setViewText(R.id.button_office_hunting, getString(R.string.office_menu_hunting_fmt, event.getHuntingCount()));
        setViewText(R.id.button_office_joining, getString(R.string.office_menu_joining_fmt, event.getJoiningCount()));
        setViewText(R.id.button_office_joined, getString(R.string.office_menu_joined_fmt, event.getJoinedCount()));
    }

}
