/*
 * Binds rows of the push message log cursor to list entries. newView inflates the entry layout and
 * loads its fonts. bindView wraps the cursor's current row in PushMessageData and fills in date,
 * channel, type and status, using the owning PushLogListFragment to format the timestamp.
 */
package com.dorsavia.android.driver.fragment;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsavia.android.driver.model.PushMessageData;
import com.cylavik.util.AppUtils;

import mx.com.taxiseguro.android.driver.R;

public class PushLogCursorAdapter extends CursorAdapter
{
	final PushLogListFragment fragment;

	public PushLogCursorAdapter(
			PushLogListFragment fragment, Context context, Cursor c, int flags)
	{
		super(context, c, flags);
		this.fragment = fragment;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor)
	{
		// CursorAdapter moves the cursor to the row being bound before calling bindView, so this
		// reads that row.
		PushMessageData msgData = new PushMessageData(cursor);
		TextView text;

		text = (TextView) view.findViewById(R.id.date);
		text.setText(fragment.formatTimestamp(msgData.getReceiveDate().getTime()));

		text = (TextView) view.findViewById(R.id.channel);
		text.setText(msgData.getChannel());

		String type = msgData.getType();
		// A reference id is appended after the type, e.g. type T with ref 42 shows "T / 42"; with
		// no ref only the type is shown.
		if (null != msgData.getRefId())
		{
			type += " / " + msgData.getRefId();
		}
		text = (TextView) view.findViewById(R.id.type);
		text.setText(type);

		text = (TextView) view.findViewById(R.id.status);
		text.setText(msgData.getStatus());
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent)
	{
		View view = LayoutInflater.from(context).inflate(R.layout.push_log_list_entry, null);
		// Fonts are loaded only once, when the view is created; bindView then reuses the styled
		// view.
		AppUtils.loadFonts(mContext, (ViewGroup) view);
		return view;
	}
}
