/*
 * Binds event log rows from a database cursor to list entries for EventLogListFragment. The date
 * text is formatted by the owning fragment.
 */
package com.dorsavia.android.driver.fragment;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsavia.android.driver.model.EventData;
import com.cylavik.util.AppUtils;

import mx.com.taxiseguro.android.driver.R;

/**
 * Event log cursor adapter.
 *
 */
public class EventLogCursorAdapter extends CursorAdapter {

	final EventLogListFragment owner;

	public EventLogCursorAdapter(EventLogListFragment host, Context context, Cursor c, int flags) {
		super(context, c, flags);
		owner = host;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Builds an EventData from the cursor's current row, where the adapter has already
		// positioned the cursor.
		EventData e = new EventData(cursor);
		((TextView) view.findViewById(R.id.date)).setText(owner.formatTimestamp(e.getDate().getTime()));
		((TextView) view.findViewById(R.id.event)).setText(e.getEvent());
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.event_log_list_entry, null);
		// Fonts are applied once, when a row view is inflated. Recycled rows keep them when
		// bindView runs again.
		AppUtils.loadFonts(mContext, (ViewGroup) view);
		return view;
	}
}
