package com.dorsavia.android.driver.listener;

import com.dorsavia.android.driver.model.DriverProfileData;

/**
 * Receives the updated driver profile together with an int level.
 */
public abstract interface DriverProfileListener {
  public abstract void onProfileUpdated(DriverProfileData driverProfile, int level);
}
