/*
 * Single-method callback interface for pause notifications.
 */
package com.dorsavia.android.driver.listener;

public abstract interface PauseListener {
  public abstract void onPause();
}
