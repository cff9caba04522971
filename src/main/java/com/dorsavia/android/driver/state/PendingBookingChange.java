package com.dorsavia.android.driver.state;

import com.dorsavia.android.driver.model.BookingData;

/**
 * This compound object encapsulates a pending booking change.
 */
class PendingBookingChange {
    /* Owner */
    final BookingManager manager;
    /* Booking object */
    public BookingData booking;
    /* Target phase */
    public int phase;
    /* Action-dependant payload.  */
    public Object payload;

    /**
     * @param manager   The owner.
     * @param booking   The booking being modified.
     * @param phase     The target phase for the given change.
     * @param payload   The arbitrary payload object for other information needed to execute the change.
     */
    public PendingBookingChange(BookingManager manager, BookingData booking, int phase, Object payload) {
        // The fields are public and mutable. The payload is untyped, so whoever executes the
        // change must know which type goes with each target phase.
        this.manager = manager;
        this.booking = booking;
        this.phase = phase;
        this.payload = payload;
    }
}
