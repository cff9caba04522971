package com.dorsavia.android.driver.listener;

/**
 * Paired callbacks for the service starting and for it stopping.
 */
public abstract interface ServiceListener {
  public abstract void onServiceStart();
  public abstract void onServiceStop();
}
