package com.dorsavia.android.driver.listener;

/**
 * Receives the driver status together with isNew, false when a requested change did not happen.
 */
public abstract interface StateListener {
  public abstract void onStateChanged(int state, boolean isNew);
}
