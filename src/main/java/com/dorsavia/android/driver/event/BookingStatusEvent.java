/*
 * Carries an integer booking state and a booking key string, both set once in the constructor and
 * read through getters.
 */
package com.dorsavia.android.driver.event;

public class BookingStatusEvent {
	private int state;
	private String bookingPk;
	
	public BookingStatusEvent(int state, String bookingPk){
		this.state = state;
		this.bookingPk = bookingPk;
	}
	
	public int getState() {
		return state;
	}
	
	public String getBookingPk() {
		return bookingPk;
	}
}
