package com.dorsavia.android.driver.state;

/**
 * State object for a pending booking request.
 */
class BookingRequest {
    /* Owner */
    final BookingManager manager;
    /* Booking PK */
    String bookingPk;

    /* Overrides */
    Boolean useOverrides;
    int overrideFirst;
    int overrideSecond;

    /**
     * Creates a request with overrides turned off.
     *
     * @param manager   The owner.
     */
    BookingRequest(BookingManager manager) {
        this.manager = manager;

        // Overrides are off by default. The 10 and 20 only take effect once useOverrides is set
        // true.
        this.useOverrides = false;
        this.overrideFirst = 10;
        this.overrideSecond = 20;
    }
}
