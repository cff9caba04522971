/*
 * Carries an integer mode; the class declares three mode constants, 1, 2 and 99, that callers can
 * pass in.
 */
package com.dorsavia.android.driver.event;

public class RequestModeEvent {
	
	private int mode;
	public final static int UPDATE_MODE = 1;
	public final static int FORCE_UPDATE = 2;
	public final static int SHUTDOWN_SERVICE = 99;
	
	public RequestModeEvent(int mode){
		this.mode = mode;
	}
	
	public int getMode() {
		return mode;
	}

}
