package com.dorsavia.android.driver.event;

/**
 * Immutable pair of data and command strings; either may be null.
 */
public class CommandEvent {
	private String data;
	private String command;
	
	public CommandEvent(String d, String c){
		data = d;
		command = c;
	}
	
	public String getData() {
		return data;
	}
	
	public String getCommand() {
		return command;
	}
}
