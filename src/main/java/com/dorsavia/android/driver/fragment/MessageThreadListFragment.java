/*
 * Builds the thread list screen from all messages stored for the current driver. For each context
 * value it keeps only the newest message by date. The survivors go into a MessageThreadListAdapter
 * owned by this fragment. The list or an empty placeholder is then shown, depending on whether any
 * thread remains.
 */
package com.dorsavia.android.driver.fragment;

import android.view.View;
import android.widget.ListView;

import com.dorsavia.android.driver.core.BaseFragment;
import com.dorsavia.android.driver.model.MessageData;
import com.dorsavia.android.driver.state.DriverStateManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import mx.com.taxiseguro.android.driver.R;

public final class MessageThreadListFragment extends BaseFragment
{
	protected MessageThreadListAdapter adapter;

	@Override
	protected int getLayoutId()
	{
		return R.layout.message_thread_list_fragment;
	}

	@Override
	protected void bindViews(View v)
	{
		ArrayList items = MessageData.findMessages(
				DriverStateManager.getInstance(application)
						.getDriverId());

		HashMap<String, MessageData> latestMessages = new HashMap<String, MessageData>();
		for (MessageData message : (ArrayList<MessageData>) items)
		{
			// The first message seen for a context is kept until a strictly later one replaces it.
			// With equal dates, the one earlier in the loaded list wins.
			MessageData latest = latestMessages.get(message.getContext());
			if (latest == null)
			{
				latestMessages.put(message.getContext(), message);
				continue;
			}

			if (latest.getWhenDate().before(message.getWhenDate()))
			{
				latestMessages.put(message.getContext(), message);
			}
		}

		ArrayList<MessageData> messages = new ArrayList<MessageData>();

		// Rows come out in HashMap iteration order, not sorted by date.
		Iterator it = latestMessages.entrySet().iterator();
		while (it.hasNext())
		{
			Map.Entry entry = (Map.Entry) it.next();
			messages.add((MessageData) entry.getValue());
			it.remove(); // avoids a ConcurrentModificationException
		}

		// The adapter starts on an empty list and is then filled with one message per thread.
		adapter = new MessageThreadListAdapter(this, activity, new ArrayList());
		adapter.clear();
		adapter.addAll(messages);
		adapter.notifyDataSetChanged();

		// show/hide (empty) list
		ListView list = (ListView) v.findViewById(R.id.list);
		list.setAdapter(adapter);
		View listContainerEmpty = v.findViewById(R.id.list_empty_container);
		// The list is shown only when at least one thread exists; otherwise the empty container
		// takes its place.
		if (messages.size() > 0)
		{
			list.setVisibility(View.VISIBLE);
			listContainerEmpty.setVisibility(View.GONE);
		}
		else
		{
			list.setVisibility(View.GONE);
			listContainerEmpty.setVisibility(View.VISIBLE);
		}
	}
}
