/*
 * Blinks the wait-timer display of a BookingActiveOnTheWayFragment on each tick of the interval
 * getInterval returns (500). It reads and writes the fragment's package-private fields directly.
 * The separator dots toggle while the elapsed timer reports state 1, and the digits toggle while
 * the fragment's paused flag is set. Otherwise each is forced back to visible, and every tick ends
 * by refreshing the counter text.
 */
package com.dorsavia.android.driver.fragment;

import android.view.View;

import com.dorsavia.android.driver.core.WebnetApplication;

import com.cylavik.util.UpdateTimer;

public class BlinkTimer extends UpdateTimer {

  final BookingActiveOnTheWayFragment fragment;

  public BlinkTimer(BookingActiveOnTheWayFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public long getInterval() {
    return 500;
  }

  @Override
  public void onTick() {
    // The fragment's onDestroy nulls its timer, so the timer is fetched again here before getState
    // is read.
    if (fragment.timer == null) {
      // Get timer from application
      fragment.timer = WebnetApplication.getTimer();
    }
    if (fragment.timer.getState() == 1) {
      if (fragment.dotsVisible) {
        fragment.dotsView.setVisibility(View.INVISIBLE);
      } else {
        fragment.dotsView.setVisibility(View.VISIBLE);
      }
      fragment.dotsVisible = !fragment.dotsVisible;
    } else {
      // Forcing the dots visible when leaving state 1 means a blink can't leave them stuck hidden.
      if (!fragment.dotsVisible) {
        fragment.dotsView.setVisibility(View.VISIBLE);
        fragment.dotsVisible = true;
      }
    }

    if (fragment.paused) {
      if (fragment.digitsVisible) {
        fragment.digitsContainer.setVisibility(View.INVISIBLE);
      } else {
        fragment.digitsContainer.setVisibility(View.VISIBLE);
      }
      fragment.digitsVisible = !fragment.digitsVisible;
    } else {
      if (!fragment.digitsVisible) {
        fragment.digitsContainer.setVisibility(View.VISIBLE);
        fragment.digitsVisible = true;
      }
    }

    fragment.updateCounterText();
  }
}
