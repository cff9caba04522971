package com.dorsavia.android.driver.fragment;

import android.location.Location;
import android.os.AsyncTask;

import com.dorsavia.android.driver.model.BookingData;
import com.cylavik.util.MapDataLoader;
import com.cylavik.util.PageState;

import de.greenrobot.event.EventBus;

/**
 * Loads data for a booking in the background and refreshes the map overlay
 * 
 */
public class BookingDetailsTask extends AsyncTask<Void, Void, PageState> {

    final MainMapFragment fragment;

    protected BookingData booking;

    public BookingDetailsTask(MainMapFragment parent, BookingData booking) {
        fragment = parent;
        this.booking = booking;
    }

    @Override
    protected void onPreExecute() {
        // pageState is cleared first, so the overlay drops old booking details while loading.
        fragment.pageState = null;
        fragment.refreshOverlay();
    }

    @Override
    protected PageState doInBackground(Void... args) {
        // Runs off the UI thread; applyDetails() runs on the UI thread through onPostExecute().
        return fetchDetails();
    }

    protected PageState fetchDetails(Void... args) {
        return MapDataLoader.loadBooking(booking);
    }

    @Override
    protected void onPostExecute(PageState ps) {
        applyDetails(ps);
    }

    protected void applyDetails(PageState ps) {

        // set results
        fragment.pageState = ps;

        // if the map is already loaded, update the booking overlay
        if (fragment.isReady()) {

            fragment.refreshOverlay();

            // update the booking marker if possible
            if (booking.getStatus() == 20) {

                // get the last known location
                Location loc = EventBus.getDefault().getStickyEvent(Location.class);
                if (loc != null) {
                    fragment.updateLocation(loc);
                }
            }
        }
    }
}
