/*
 * Carries a command string and its data string, both set once in the constructor; the constructor
 * takes the data first and the command second.
 */
package com.dorsavia.android.driver.event;

public class CommandEvent {
	private String data;
	private String command;
	
	public CommandEvent(String data, String command){
		this.data = data;
		this.command = command;
	}
	
	public String getData() {
		return data;
	}
	
	public String getCommand() {
		return command;
	}
}
