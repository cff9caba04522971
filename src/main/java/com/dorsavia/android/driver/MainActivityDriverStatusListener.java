/*
 * On each driver status callback, releases the activity's UI lock if it was waiting on a status
 * request. Then it either posts a sticky DriverStatusEvent carrying the new status or, when the
 * state is not new, shows a generic server error toast.
 */
package com.dorsavia.android.driver;

import com.dorsavia.android.driver.event.DriverStatusEvent;
import com.dorsavia.android.driver.listener.StateListener;
import com.cylavik.util.ToastUtils;

import de.greenrobot.event.EventBus;

import mx.com.taxiseguro.android.driver.R;

/**
 * Driver status listener, listens for driver status changes.
 */
class MainActivityDriverStatusListener implements  StateListener {

    final MainActivity activity;

    MainActivityDriverStatusListener(MainActivity activity) {
       this.activity = activity;
    }

    @Override
    public void onStateChanged(int newStatus, boolean isNew) {
        if ( activity.driverStatusPending ) {
            activity.unlockUi();
            // Cleared right after unlocking, so a later callback does not unlock the UI again.
            activity.driverStatusPending = false;
        }

        // A repeated, not-new state is treated as a failed request.
        if ( !isNew ) {
            ToastUtils.showErrorRes(R.string.generic_server_error);
        } else {
            DriverStatusEvent driverStatusEvent = new DriverStatusEvent(newStatus);
            EventBus.getDefault().postSticky(driverStatusEvent);
        }
    }
}
