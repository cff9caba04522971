package com.dorsavia.android.driver.listener;

/**
 * Single callback with the context of the message thread the driver picked.
 */
public abstract interface ThreadSelectionListener {
  public abstract void onContextSelected(String context);
}
