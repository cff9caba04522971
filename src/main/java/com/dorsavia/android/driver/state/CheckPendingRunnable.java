/*
 * Wraps a BookingManager so that its checkPending call can be scheduled wherever a Runnable is
 * accepted.
 */
package com.dorsavia.android.driver.state;

class CheckPendingRunnable implements Runnable {
  final BookingManager manager;

  CheckPendingRunnable(BookingManager manager) {
    this.manager = manager;
  }

  @Override
  public void run() {
    manager.checkPending();
  }
}
