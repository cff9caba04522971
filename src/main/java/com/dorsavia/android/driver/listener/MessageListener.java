/*
 * Callback for a text message, an integer code, or a dismissal.
 */
package com.dorsavia.android.driver.listener;

public abstract interface MessageListener {
	public abstract void onMessage(String message);
	public abstract void onCode(int code);
	public abstract void onDismiss();
}
