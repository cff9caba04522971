package com.dorsavia.android.driver.listener;

import com.dorsavia.android.driver.model.DriverProfileData;

/**
 * Receives the updated driver profile together with the driver's login state.
 */
public abstract interface DriverProfileListener {
  public abstract void onProfileUpdated(DriverProfileData driverProfile, int state);
}
