/*
 * onPreExecute locks the fragment's UI on the main thread, doInBackground activates the vehicle
 * for the current driver id off it, and onPostExecute unlocks and shows the vehicle again.
 */
package com.dorsavia.android.driver.fragment;

import android.os.AsyncTask;

import logging.Logger;

import com.dorsavia.android.driver.model.VehicleData;
import com.dorsavia.android.driver.state.DriverStateManager;

/**
 * Makes a vehicle the driver's active one in the background, then shows it again.
 */
class VehicleActivationWorker extends AsyncTask<Void, Void, Boolean> {

    final VehicleDetailsFragment fragment;
    final VehicleData vehicle;

    VehicleActivationWorker(VehicleDetailsFragment fragment, VehicleData vehicle) {
        this.fragment = fragment;
        this.vehicle = vehicle;
    }

    @Override
    protected void onPreExecute() {
        fragment.lockUi();
    }

    @Override
    protected Boolean doInBackground(Void... v) {
        return vehicle.activate(DriverStateManager.getInstance(fragment.application).getDriverId());
    }

    @Override
    protected void onPostExecute(Boolean activated) {
        // A failed activation is only logged; the UI is unlocked and the vehicle redrawn either
        // way.
        if (!activated) {
            Logger.warn("[VEHICLE ACTIVATION] vehicle " + vehicle.getPk() + " not activated");
        }
        fragment.unlockUi();
        // The fragment can lose its view while the task runs, so the view is redrawn only if its
        // UI is still ready.
        if (fragment.isUiReady()) {
            fragment.showVehicle(fragment.getView());
        }
    }
}
