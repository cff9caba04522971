package com.dorsavia.android.driver.listener;

/**
 * Locks the UI behind a busy spinner, after a given or the default delay, and unlocks it.
 */
public abstract interface UiLockListener {
  public abstract void lockUiForDelay(int delay);
  public abstract void unlockUi();
  public abstract void lockUi();
}
