/*
 * Renders the messages of one conversation as list rows. Each row uses one of two layouts,
 * depending on whether the sender's pk equals the current driver's profile pk. getItemViewType and
 * getView apply the same sender check, so the list hands a recycled row only to an item from the
 * same side. Each row carries its position as a tag and sends clicks to onClick, which passes the
 * tapped message to the owning fragment's startReply.
 */
package com.dorsavia.android.driver.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.model.MessageData;
import com.dorsavia.android.driver.state.DriverStateManager;
import com.cylavik.util.AppUtils;

import java.util.ArrayList;

import mx.com.taxiseguro.android.driver.R;

public class MessageThreadDetailsAdapter extends ArrayAdapter implements View.OnClickListener
{
	protected Context context;
	protected ArrayList items;
	protected WebnetApplication app;
	final MessageThreadFragment owner;

	public MessageThreadDetailsAdapter(MessageThreadFragment owner, Activity context, int textViewResourceId, ArrayList objects)
	{
		super(context, textViewResourceId, objects);
		this.owner = owner;
		items = objects;
		this.context = context;
		this.app = (WebnetApplication) context.getApplication();
	}

	@Override
	public int getItemViewType(int position)
	{
		String driverPk = DriverStateManager.getInstance(app).getDriverProfile().getPk();
		MessageData item = (MessageData) items.get(position);

		// Type 0 means the driver sent the message and type 1 means anyone else did. getView's
		// layout choice must stay in step with this, or recycled rows would keep the wrong layout.
		return item.getSenderPk().equals(driverPk) ? 0: 1;
	}

	@Override
	public int getViewTypeCount()
	{
		// Must equal the number of distinct values getItemViewType can return, here 0 and 1.
		return 2; // number of distinct item types
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;

		final MessageData item = (MessageData) items.get(position);

		// The layout is picked only when inflating. A reused convertView keeps its old layout,
		// which is correct only because getItemViewType groups rows by sender.
		if (v == null)
		{
			int layoutId = -1;
			String driverPk = DriverStateManager.getInstance(app).getDriverProfile().getPk();

			if (item.getSenderPk().equals(driverPk))
			{
				layoutId = R.layout.message_thread_details_list_entry_from_me;
			}
			else
			{
				layoutId = R.layout.message_thread_details_list_entry_from_them;
			}

			LayoutInflater vi;
			vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(layoutId, null);
			AppUtils.loadFonts(app, (ViewGroup) v);
		}

		AppUtils.setTextById(v, R.id.name, item.getSenderName());
		AppUtils.setTextById(v, R.id.body, item.getText());
		AppUtils.setTextById(v, R.id.date, AppUtils.formatRelativeTime(item.getWhenDate()));

		// The stored position lets the one listener shared by all rows find the tapped item again
		// in onClick.
		v.setTag(R.id.tag_key_position, position);
		v.setOnClickListener(this);

		return v;
	}

	@Override
	public void onClick(View view)
	{
		// Reads the position stored by the last getView for this row. The items list must still
		// hold that index when the click arrives.
		Integer position = (Integer) view.getTag(R.id.tag_key_position);
		MessageData item = (MessageData) items.get(position);

		owner.startReply(item);
	}
}
