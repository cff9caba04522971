package com.dorsavia.android.driver.state;

import com.dorsavia.android.driver.model.BookingData;

/**
 * Callback interface for classes listening to booking state
 * events in {@link BookingManager}.
 */
public interface BookingStateListener {
    /**
     * Called when a booking changed phase.
     * 
     * @param newPhase
     *          New phase of the booking.
     */
    public void onPhaseChanged(int newPhase);
    
     /**
      * Called when a booking changed phase.
      * 
      * This variant also sends the BookingData object of the 
      * booking.
      * 
      * @param newPhase
      *          New phase of the booking.
      * @param bookingData
      *          The updated BookingData object.
      *
      * @see BookingData
      */
    public void onPhaseChangedWithBooking(int newPhase,
            BookingData bookingData);
    
    /**
     * Called when booking data of an existing booking is overwritten.
     * 
     * @param bookingData
     *          Updated BookingData object.
     * @param pushMessage
     *          The push message.
     */
    public void onBookingUpdated(BookingData bookingData,
            String pushMessage);
    
    /**
     * Called if a booking operation fails or returns an error.
     * 
     * @param phase
     *          Requested phase for the booking operation.
     */
    public void onError(int phase);

}
