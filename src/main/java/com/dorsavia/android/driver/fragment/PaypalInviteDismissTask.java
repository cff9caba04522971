/*
 * Posted by PaypalInviteFragment's OK button to unlock the UI 10 s after locking it.
 */
package com.dorsavia.android.driver.fragment;

// This task unlocks the UI
class PaypalInviteDismissTask implements Runnable {
	final PaypalInviteFragment fragment;

	PaypalInviteDismissTask(PaypalInviteFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		this.fragment.unlockUi();
	}
}
