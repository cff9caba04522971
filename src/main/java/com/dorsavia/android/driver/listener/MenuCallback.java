package com.dorsavia.android.driver.listener;

/**
 * The menu's target: opens the screen that a menu button names.
 */
public abstract interface MenuCallback {
  public abstract void showMessages();
  public abstract void showProfile();
  public abstract void showInfo();
  public abstract void showVehicles();
  public abstract void showOffices();
  public abstract void showPushLog();
  public abstract void showEventLog();
}
