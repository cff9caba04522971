/*
 * Declares the five notifications a listener gets when bookings are cleared, added, reset, removed
 * or changed; it holds no behavior.
 */
package com.dorsavia.android.driver.state;

import com.dorsavia.android.driver.model.BookingData;

/**
 * Callback listener for Booking classes
 */
public interface BookingCallback {

    void onBookingCleared();
    
    void onBookingAdded(BookingData booking); 
    
    void onBookingsReset();
    
    void onBookingRemoved(BookingData booking);

    void onBookingChanged(BookingData booking);

}
