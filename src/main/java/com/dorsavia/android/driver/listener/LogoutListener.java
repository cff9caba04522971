/*
 * Single-method callback interface for logout notifications.
 */
package com.dorsavia.android.driver.listener;

 public abstract interface LogoutListener {
  public abstract void onLogout();
}
