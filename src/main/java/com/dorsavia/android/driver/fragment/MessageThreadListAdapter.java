/*
 * Lists one row per conversation thread, showing sender, text, relative time, an unread marker and
 * type-specific icons for each MessageData. Tapping a row reads the row's position tag and fetches
 * that message. Its context is then passed to the owner fragment's target fragment through
 * ThreadSelectionListener.
 */
package com.dorsavia.android.driver.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.listener.ThreadSelectionListener;
import com.dorsavia.android.driver.model.MessageData;
import com.cylavik.util.AppUtils;

import java.util.ArrayList;

import mx.com.taxiseguro.android.driver.R;

public class MessageThreadListAdapter extends ArrayAdapter implements View.OnClickListener
{
	protected WebnetApplication app;
	protected ArrayList items;
	MessageThreadListFragment owner;

	public MessageThreadListAdapter(MessageThreadListFragment owner, Activity context, ArrayList objects)
	{
		super(context, 0, objects);
		this.owner = owner;
		items = objects;
		this.app = (WebnetApplication) context.getApplication();
	}

	@Override
	public int getItemViewType(int position)
	{
		// Position 0 gets its own view type, so the first row's view is never reused for other
		// positions or the reverse, even though both types inflate the same layout.
		return position == 0 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount()
	{
		return 2; // number of distinct item types
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		final MessageData msg = (MessageData) items.get(position);
		View v = view;

		// Inflation happens only without a recycled view. All the fields below are rebound on
		// every call, so reused rows show the current message.
		if (null == v)
		{
			LayoutInflater vi;
			vi = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.message_thread_list_entry, null);
			AppUtils.loadFonts(app, (ViewGroup) v);
		}

		AppUtils.setTextById(v, R.id.name, msg.getSenderName());
		AppUtils.setTextById(v, R.id.body, msg.getText());
		AppUtils.setTextById(v, R.id.date, AppUtils.formatRelativeTime(msg.getWhenDate()));
		// INVISIBLE rather than GONE keeps the marker's space, so read and unread rows line up the
		// same way.
		AppUtils.setVisibilityById(v, R.id.is_new, msg.isRead() ? View.INVISIBLE : View.VISIBLE);

		int type_image_for_code;
		int avatar_image_for_code;

		// Codes 1, 2 and 3 select controller, passenger and system icons. Any other code falls
		// back to the passenger avatar, which is then used for both the avatar and the type image.
		switch (msg.getTypeCode())
		{
			case 1:
				avatar_image_for_code = R.drawable.message_avatar_controller;
				type_image_for_code = R.drawable.message_type_controller;
				break;
			case 2:
				avatar_image_for_code = R.drawable.message_avatar_passenger;
				type_image_for_code = R.drawable.message_type_passenger;
				break;
			case 3:
				avatar_image_for_code = R.drawable.message_avatar_system;
				type_image_for_code = R.drawable.message_type_system;
				break;
			default:
				avatar_image_for_code = R.drawable.message_avatar_passenger;
				type_image_for_code = R.drawable.message_avatar_passenger;
				break;
		}

		((ImageView) v.findViewById(R.id.type)).setImageResource(type_image_for_code);
		((ImageView) v.findViewById(R.id.avatar)).setImageResource(avatar_image_for_code);

		// The position tag is how onClick maps the shared listener's view back to its message.
		v.setTag(R.id.tag_key_position, position);
		v.setOnClickListener(this);

		return v;
	}

	@Override
	public void onClick(View view)
	{
		Integer position = (Integer) view.getTag(R.id.tag_key_position);
		MessageData item = (MessageData) items.get(position);
		// The owner must have been given a target fragment implementing ThreadSelectionListener
		// before any row is clicked.
		ThreadSelectionListener targetFragment = (ThreadSelectionListener) owner.getTargetFragment();
		targetFragment.onContextSelected(item.getContext());
	}
}
