package com.dorsavia.android.driver.state;

/**
 * Posted with a delay after a booking is completed, to hand the
 * booking's pk and token back to the manager.
 */
class CompletedBookingRemover implements Runnable {

    final PhaseChangeTask owner;
    final String bookingPk;
    final String bookingToken;

    CompletedBookingRemover(PhaseChangeTask owner, String bookingPk,
            String bookingToken) {
        super();
        this.owner = owner;
        this.bookingPk = bookingPk;
        this.bookingToken = bookingToken;
    }

    @Override
    public void run() {
        
        // Uses the pk and token captured when this was posted, because activeBooking was cleared
        // right after posting.
        this.owner.manager.removeCompletedBooking(this.bookingPk, this.bookingToken);
    }
}
