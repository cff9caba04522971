package com.dorsavia.android.driver.event;

/**
 * Immutable pair of a booking state and its booking pk; neither is checked.
 */
public class BookingStatusEvent {
	private int state;
	private String bookingPk;
	
	public BookingStatusEvent(int s, String bpk){
		state = s;
		bookingPk = bpk;
	}
	
	public int getstate() {
		return state;
	}
	
	public String getBookingPk() {
		return bookingPk;
	}
}
