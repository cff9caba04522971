package com.dorsavia.android.driver;

import android.view.View;
import android.view.animation.Animation;

import mx.com.taxiseguro.android.driver.R;

/**
 * Hides the booking-updated container once its fade-out has run.
 */
class BookingUpdatedFadeListener implements Animation.AnimationListener {

    /**
     * Keeps the activity it belongs to.
     */
    BookingUpdatedFadeListener(BookingDetailsActivity activity) {
        this.activity = activity;
    }

    final BookingDetailsActivity activity;

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.findViewById(R.id.booking_updated_container).setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
