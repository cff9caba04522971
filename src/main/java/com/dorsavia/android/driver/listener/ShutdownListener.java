/*
 * Single-method callback interface for shutdown notifications.
 */
package com.dorsavia.android.driver.listener;

public abstract interface ShutdownListener {
  public abstract void onShutdown();
}
