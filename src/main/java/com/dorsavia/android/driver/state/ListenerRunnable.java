package com.dorsavia.android.driver.state;

/**
 * Wraps BookingManager.checkPending() as a Runnable and holds no other state.
 */
class ListenerRunnable implements Runnable {
  final BookingManager listener;

  ListenerRunnable(BookingManager listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    listener.checkPending();
  }
}
