/*
 * Posted by PaypalInviteFragment's change-to-cash button to unlock the UI 3 s after locking it.
 */
package com.dorsavia.android.driver.fragment;

// This task unlocks the UI
class PaypalInviteResetTask implements Runnable {
	final PaypalInviteFragment fragment;

	PaypalInviteResetTask(PaypalInviteFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		this.fragment.unlockUi();
	}
}
