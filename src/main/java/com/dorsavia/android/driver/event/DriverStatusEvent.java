/*
 * Carries a single integer driver state that is set at construction.
 */
package com.dorsavia.android.driver.event;

public class DriverStatusEvent {
	
	private int state;
	
	public DriverStatusEvent(int value){
		state = value;
	}
	
	public int getState() {
		return state;
	}

}
