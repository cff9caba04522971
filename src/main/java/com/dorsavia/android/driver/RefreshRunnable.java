/*
 * Wraps MainActivity.refresh() as a Runnable so it can be scheduled.
 */
package com.dorsavia.android.driver;

class RefreshRunnable implements Runnable {
	
	final MainActivity activity;
	
	RefreshRunnable(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run () {
		activity.refresh();
	}
}
