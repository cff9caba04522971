/*
 * Connects the push dispatcher to PushLogListFragment: every incoming push, whatever it contains,
 * triggers a full refreshList on the fragment.
 */
package com.dorsavia.android.driver.fragment;

import com.dorsavia.android.driver.model.PushMessageData;
import com.dorsavia.android.driver.state.PushMessageHandler;

class PushLogUpdateListener implements PushMessageHandler
{
	final PushLogListFragment fragment;

	PushLogUpdateListener(PushLogListFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onPushMessage(PushMessageData message)
	{
		fragment.refreshList();
	}
}
