/*
 * Fades out the booking-updated banner of BookingDetailsActivity by loading the fade_out animation
 * and starting it on that container, with the activity's fadeAnimationListener receiving the
 * animation's callbacks.
 */
package com.dorsavia.android.driver;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import mx.com.taxiseguro.android.driver.R;

class BookingUpdatedFadeRunnable implements Runnable {

    /**
     * Keeps the activity it belongs to.
     */
    BookingUpdatedFadeRunnable(BookingDetailsActivity activity) {
        this.activity = activity;
    }

    final BookingDetailsActivity activity;

    @Override
    public void run() {
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
        anim.setAnimationListener(activity.fadeAnimationListener);
        activity.findViewById(R.id.booking_updated_container).startAnimation(anim);
    }
}
