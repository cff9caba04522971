/*
 * Holds one SMS choice. SendSmsAdapter shows its label and passes its id to the fragment's
 * smsListener.onSmsSelected.
 */
package com.dorsavia.android.driver.fragment;

public class SendSmsEntry {

	protected int id = -1;
	protected String label = null;
	final BookingSendSMSFragment fragment;

	public SendSmsEntry(BookingSendSMSFragment fragment, int id, String label) {
		this.fragment = fragment;
		this.id = id;
		this.label = label;
	}

	public int getId() { return this.id; }

	public String getLabel() { return this.label; }

}
