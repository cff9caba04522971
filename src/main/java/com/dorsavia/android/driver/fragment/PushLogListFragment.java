/*
 * Debug screen listing the push messages stored for the current driver. refreshList queries all
 * rows for the driver, swaps the new cursor into a PushLogCursorAdapter and closes the previous
 * QueryResult. The newest result is kept in cursorHolder until onDestroy. While the fragment is
 * resumed, a PushLogUpdateListener registered with the dispatcher refreshes the list on each push,
 * and onPause unregisters it. Buttons refresh the list, copy a text log to the clipboard, or send
 * it through a mail app. Tapping a row opens its details in DetailViewerActivity.
 */
package com.dorsavia.android.driver.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorsavia.android.driver.DetailViewerActivity;
import com.dorsavia.android.driver.config.AppSettings;
import com.dorsavia.android.driver.core.BaseFragment;
import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.db.QueryResult;
import com.dorsavia.android.driver.model.PushMessageData;
import com.dorsavia.android.driver.state.DriverStateManager;
import com.dorsavia.android.driver.state.PushMessageDispatcher;
import com.dorsavia.android.driver.state.PushMessageHandler;
import com.cylavik.util.ActivityRedirector;
import com.cylavik.util.ToastUtils;
import com.cylavik.util.AppUtils;

import java.util.Date;

import logging.Logger;
import mx.com.taxiseguro.android.driver.R;

public final class PushLogListFragment extends BaseFragment
		implements View.OnClickListener,
				   AdapterView.OnItemClickListener
{
	/**
	 * Created once per fragment, so the same instance is registered in onResume and unregistered
	 * in onPause.
	 */
	protected PushMessageHandler pushListener = new PushLogUpdateListener(this);
	protected QueryResult cursorHolder;
	protected PushLogCursorAdapter adapter;

	@Override
	protected int getLayoutId()
	{
		return R.layout.push_log_list_fragment;
	}

	@Override
	protected void bindViews(View v)
	{
		int[] buttonIds = new int[]{R.id.button_refresh, R.id.button_copy, R.id.button_mail};
		for (int id : buttonIds)
		{
			v.findViewById(id).setOnClickListener(this);
		}

		ListView list = (ListView) v.findViewById(R.id.list);
		// The adapter starts without a cursor; the refreshList call in onResume supplies the first
		// one.
		adapter = new PushLogCursorAdapter(this, getActivity(), null, 0);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		PushMessageDispatcher.getInstance(WebnetApplication.getInstance()).register(pushListener);
		// Refreshing on every resume picks up entries that arrived while the fragment was paused
		// and not listening.
		refreshList();
	}

	@Override
	public void onPause()
	{
		// Unregistering before super.onPause stops push callbacks from running refreshList while
		// the fragment is not resumed.
		PushMessageDispatcher.getInstance(WebnetApplication
				.getInstance()).unregister(pushListener);

		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		// The holder stays open for the fragment's whole life because the adapter reads from its
		// cursor while the list is shown.
		if (null != cursorHolder)
		{
			cursorHolder.close();
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView adapterView, View itemView, int position, long id)
	{
		// The adapter's row id, which CursorAdapter takes from the cursor's _id column, serves as
		// the local id for the lookup.
		PushMessageData pushMessage = PushMessageData.findByUserAndLocalId(
				DriverStateManager
				.getInstance(application).getDriverId(),
				id);

		if (null != pushMessage)
		{
			Intent intent = new Intent();
			intent.putExtra("type", 1);
			// The message travels as a Parcelable extra under the key "message", next to "type"
			// set to 1.
			intent.putExtra("message", pushMessage);

			ActivityRedirector.redirectForResult(activity, DetailViewerActivity.class, 6, intent);
			activity.overridePendingTransition(R.anim.activity_slide_in_up, R.anim.fade_out);
		}
		else
		{
			Logger.warn("[PUSH LOG LIST FRAGMENT] can't find log entry!");
		}
	}

	protected void refreshList()
	{
		QueryResult queryHolder = PushMessageData
				.findAllForDriver(DriverStateManager.getInstance(application).getDriverId());

		// If the query or its cursor is null, the previous cursor stays in the adapter and only
		// the visibility below is updated.
		if ((null != queryHolder) && (null != queryHolder.getCursor()))
		{
			Cursor cursor = queryHolder.getCursor();
			Logger.debug("[PUSH LOG LIST FRAGMENT] "
					+ this.getClass().getName() + "cursor item count: "
					+ cursor.getCount());

			// The new cursor is swapped in before the old holder is closed, so the adapter never
			// points at a closed cursor. swapCursor itself does not close the cursor it replaces.
			adapter.swapCursor(cursor);
			adapter.notifyDataSetChanged();

			if (null != cursorHolder)
			{
				cursorHolder.close();
			}
			cursorHolder = queryHolder;
		}

		// Visibility follows the adapter's count, so after a failed query the previously shown
		// rows decide it.
		if (adapter.getCount() > 0)
		{
			AppUtils.setVisibilityById(getView(), R.id.list_container, View.VISIBLE);
			AppUtils.setVisibilityById(getView(), R.id.list_empty_container, View.GONE);
		}
		else
		{
			AppUtils.setVisibilityById(getView(), R.id.list_container, View.GONE);
			AppUtils.setVisibilityById(getView(), R.id.list_empty_container, View.VISIBLE);
		}
	}

	/**
	 * Example: a timestamp 42,500 ms from now gives "<date> (42s ago)". At 60,000 ms or more,
	 * formatRelativeTime's text is used without its first character. Because of Math.abs, future
	 * timestamps also read "ago".
	 */
	protected String formatTimestamp(Long timestamp)
	{
		String data = AppUtils.formatDateLong(timestamp, "yyyy-MM-dd HH:mm:ss") + " (";

		Long timeAgo = Math.abs(timestamp - System.currentTimeMillis());

		if (timeAgo < 1000L * 60)
		{
			data += (timeAgo / 1000L) + "s";
		}
		else
		{
			data += AppUtils.formatRelativeTime(timestamp).substring(1);
		}

		data += " ago)";

		return data;
	}

	/**
	 * Builds the clipboard and mail text from its own query, separate from cursorHolder. The
	 * result is a "Created at" line, then for each entry a blank line and four lines: receive
	 * time, type with optional ref, channel and status. Both the cursor and the holder are closed
	 * before returning.
	 */
	protected String buildLogText()
	{
		String data = "Created at " + formatTimestamp(
				new Date().getTime()) + "\n";

		QueryResult queryHolder = PushMessageData
				.findAllForDriver(DriverStateManager.getInstance(application).getDriverId());
		Cursor cursor = null;

		if (null != queryHolder)
		{
			cursor = queryHolder.getCursor();
		}

		if ((null != cursor) && (cursor.getCount() > 0))
		{
			// A fresh cursor sits before its first row, so moveToNext visits every row exactly
			// once.
			while (cursor.moveToNext())
			{
				PushMessageData item = new PushMessageData(cursor);

				data += "\n";
				data += formatTimestamp(item.getReceiveDate().getTime()) + "\n";
				data += item.getType();

				if (null != item.getRefId())
				{
					data += " / " + item.getRefId();
				}

				data += "\n";

				data += item.getChannel() + "\n";

				data += item.getStatus() + "\n";
			}
		}

		if (null != cursor)
		{
			cursor.close();
		}

		if (null != queryHolder)
		{
			queryHolder.close();
		}

		return data;
	}

	@Override
	public void onClick(View button)
	{
		Intent email;

		switch (button.getId())
		{
			case R.id.button_refresh:
				refreshList();
				break;

			case R.id.button_copy:
				ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(buildLogText());
				ToastUtils.showOkRes(R.string.debug_data_copied_to_clipboard);
				break;

			case R.id.button_mail:
				// The log goes as plain text to the support address through a chooser. The catch
				// turns a failure to start it, e.g. no app handling ACTION_SEND, into an error
				// toast.
				final String toEmailAddress = AppSettings.getSupportEmail();
				email = new Intent(
						android.content.Intent.ACTION_SEND);
				email.setType("text/plain");
				email.putExtra(
						android.content.Intent.EXTRA_EMAIL,
						new String[]{toEmailAddress});
				email.putExtra(
						android.content.Intent.EXTRA_SUBJECT,
						getString(R.string.debug_mail_subject));
				email.putExtra(
						android.content.Intent.EXTRA_TEXT,
						buildLogText());
				email.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try
				{
					startActivity(Intent.createChooser(
							email, getString(R.string.appinfo_mail_chooser_title)));
				}
				catch (Exception ex)
				{
					ToastUtils.showErrorRes(R.string.appinfo_mail_failed_to_launch_mail_app);
				}
				break;
		}
	}
}
