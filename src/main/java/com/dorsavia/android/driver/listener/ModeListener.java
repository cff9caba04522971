package com.dorsavia.android.driver.listener;

/**
 * Mode change callback, plus separate no-argument update and forced-update callbacks.
 */
public abstract interface ModeListener {
  public abstract void onModeChanged(int mode);
  public abstract void onUpdateMode();
  public abstract void onForceUpdate();
}
