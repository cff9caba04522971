package com.dorsavia.android.driver;

/**
 * Whether a screen waits for the answer to a request it made.
 */
class BusyState {

	boolean busy = false;

	boolean isBusy() {
		return busy;
	}
}
