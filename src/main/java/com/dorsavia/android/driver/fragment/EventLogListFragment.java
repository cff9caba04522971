/*
 * Lists the driver's logged events from the database and opens a detail viewer for a tapped entry.
 * Each resume and each refresh tap calls reloadEvents. That method queries the driver's events,
 * swaps the new cursor into the adapter, closes the previous result, and switches between the list
 * and an empty placeholder. The current result stays open until it is replaced or the fragment is
 * destroyed.
 */
package com.dorsavia.android.driver.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import logging.Logger;

import com.dorsavia.android.driver.DetailViewerActivity;
import com.dorsavia.android.driver.core.BaseFragment;
import com.dorsavia.android.driver.db.QueryResult;
import com.dorsavia.android.driver.model.EventData;
import com.dorsavia.android.driver.state.DriverStateManager;
import com.cylavik.util.ActivityRedirector;
import com.cylavik.util.AppUtils;

import mx.com.taxiseguro.android.driver.R;

/**
 * An event log viewer.
 * 
 */
public final class EventLogListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Owns the cursor the adapter is displaying, so it must not be closed while that cursor is
	 * still swapped in.
	 */
	protected QueryResult eventCursor;
	protected EventLogCursorAdapter adapter;

	@Override
    protected int getLayoutId() {
	    return R.layout.event_log_list_fragment;
    }

	@Override
	protected void bindViews(View target) {

		// bind buttons
		for (int id : new int[] { R.id.button_refresh, R.id.button_copy, R.id.button_mail }) {
			target.findViewById(id).setOnClickListener(this);
		}

		// set up adapter
		ListView eventList = (ListView) target.findViewById(R.id.list);
		// Starts with no cursor, and the first reloadEvents call fills it.
		adapter = new EventLogCursorAdapter(this, getActivity(), null, 0);
		eventList.setAdapter(adapter);
		eventList.setOnItemClickListener(this);

		// hide the copy/mail buttons
		((ImageView) target.findViewById(R.id.button_copy)).setVisibility(View.INVISIBLE);
		((ImageView) target.findViewById(R.id.button_mail)).setVisibility(View.INVISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();

		// load the event list
		reloadEvents();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {

		if (null != eventCursor) {
			eventCursor.close();
		}

		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		// CursorAdapter gives the row's _id as id, and the entry is loaded again by that id.
		EventData e = EventData.find(DriverStateManager.getInstance(application).getDriverId(), id);
		if (null != e) {
			Intent i = new Intent();
			i.putExtra("type", 2);
			i.putExtra("event", e);
			ActivityRedirector.redirectForResult(activity, DetailViewerActivity.class, 7, i);
			activity.overridePendingTransition(R.anim.activity_slide_in_up, R.anim.fade_out);
		} else {
			Logger.error("[EVENT LOG LIST FRAGMENT] can't find log entry!");
		}
	}

	protected void reloadEvents() {

		// load events from DB
		QueryResult qr = EventData.query(DriverStateManager.getInstance(application).getDriverId());

		// empty cursor if query failed
		Cursor cr = null;

		// If the query fails, the adapter keeps its old cursor, but cr stays null, so the empty
		// placeholder is shown.
		if (qr != null && qr.getCursor() != null) {

			cr = qr.getCursor();

			Logger.info("[EVENT LOG LIST FRAGMENT] " + getClass().getName() + "cursor item count: " + cr.getCount());

			// set up adapter
			adapter.swapCursor(cr);
			adapter.notifyDataSetChanged();

			// swapCursor hands back the old cursor without closing it, so the previous result is
			// closed here, once the adapter no longer uses it.
			if (eventCursor != null) {
				eventCursor.close();
			}

			eventCursor = qr;
		}

		// switch to event list view or event placeholder view
		if (null != cr && cr.getCount() > 0) {
			AppUtils.setVisibilityById(getView(), R.id.list_container, View.VISIBLE);
			AppUtils.setVisibilityById(getView(), R.id.list_empty_container, View.GONE);
		} else {
			AppUtils.setVisibilityById(getView(), R.id.list_container, View.GONE);
			AppUtils.setVisibilityById(getView(), R.id.list_empty_container, View.VISIBLE);
		}
	}

	/**
	 * EventLogCursorAdapter calls this for each row. An entry 30 s old shows as "30s ago".
	 */
	protected String formatTimestamp(Long dt) {

		String s = AppUtils.formatDateLong(dt, "yyyy-MM-dd HH:mm:ss") + " (";

		Long delta = Math.abs(dt - System.currentTimeMillis());

		if (delta >= 60000L) {
			s += AppUtils.formatRelativeTime(dt).substring(1); // skip the
			                                            // first character
		} else {
			s += (delta / 1000L) + "s";
		}

		s += " ago)";

		return s;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// Only the refresh button does anything here, because the copy and mail buttons are hidden
		// in bindViews.
		case R.id.button_refresh:
			reloadEvents();
			break;

		default:
			break;
		}
	}
}
