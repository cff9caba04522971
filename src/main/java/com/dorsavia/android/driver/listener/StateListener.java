package com.dorsavia.android.driver.listener;

/**
 * Receives an int state together with a boolean cached flag.
 */
public abstract interface StateListener {
  public abstract void onStateChanged(int state, boolean cached);
}
