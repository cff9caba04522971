/*
 * Handles a click by opening BookingDetailsActivity for one booking, passing that booking's pk as
 * the "booking_id" extra. It launches from the activity held by the parent listener.
 */
package com.dorsavia.android.driver;

import android.content.Intent;
import android.view.View;

import com.dorsavia.android.driver.model.BookingData;
import com.cylavik.util.ActivityRedirector;

class BookingDetailsClickListener implements View.OnClickListener {

    final MainActivityBookingUpdateListener parent;
    /**
     * Captured when the listener is built; only its pk is read, at click time.
     */
    final BookingData booking;

    BookingDetailsClickListener(MainActivityBookingUpdateListener parent, BookingData booking) {
        this.parent = parent;
        this.booking = booking;
    }

    @Override
    public void onClick(View v) {

        Intent details_intent = new Intent(parent.activity, BookingDetailsActivity.class);
        details_intent.putExtra("booking_id", booking.getPk());
        ActivityRedirector.launchIntent(parent.activity, details_intent);

    }
}
