/*
 * Shows one push message, passed in as the Parcelable "message" argument: its status, channel,
 * receive time, raw payload, and type with an optional ref id. The copy button puts the same
 * fields on the clipboard, and the mail button sends them to the support address through a
 * chooser. In both cases a creation timestamp line comes first.
 */
package com.dorsavia.android.driver.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import com.dorsavia.android.driver.config.AppSettings;
import com.dorsavia.android.driver.core.BaseFragment;
import com.dorsavia.android.driver.model.PushMessageData;
import com.cylavik.util.ToastUtils;
import com.cylavik.util.AppUtils;

import java.util.Date;

import mx.com.taxiseguro.android.driver.R;

public final class PushMessageDetailsFragment extends BaseFragment implements View.OnClickListener
{
	protected PushMessageData pushMessage;

	@Override
	protected int getLayoutId()
	{
		return R.layout.push_log_details_fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		// The arguments must contain "message" before onCreate runs; bindViews and buildShareText
		// use pushMessage without null checks.
		pushMessage = args.getParcelable("message");
	}

	@Override
	protected void bindViews(View v)
	{
		TextView text = (TextView) v.findViewById(R.id.status);
		text.setText(pushMessage.getStatus());

		text = (TextView) v.findViewById(R.id.channel);
		text.setText(pushMessage.getChannel());

		text = (TextView) v.findViewById(R.id.date);
		text.setText(formatTimestamp(pushMessage.getReceiveDate().getTime()));

		text = (TextView) v.findViewById(R.id.payload);
		// The payload is shown through its toString, unformatted.
		text.setText(pushMessage.getPayload().toString());

		String type = pushMessage.getType();
		if (null != pushMessage.getRefId())
		{
			type += " / " + pushMessage.getRefId();
		}

		text = (TextView) v.findViewById(R.id.type);
		text.setText(type);

		int[] buttonIds = new int[]{R.id.button_copy, R.id.button_mail};

		for (int id: buttonIds)
		{
			v.findViewById(id).setOnClickListener(this);
		}
	}

	/**
	 * Text layout: a "Created at" line, a blank line, receive time, type with optional " / ref",
	 * channel, status, another blank line, then the payload.
	 */
	protected String buildShareText()
	{
		String data = "Created at " + formatTimestamp(
				new Date().getTime()) + "\n";

		data += "\n";
		data += formatTimestamp(pushMessage.getReceiveDate().getTime()) + "\n";
		data += pushMessage.getType();

		if (null != pushMessage.getRefId())
		{
			data += " / " + pushMessage.getRefId();
		}

		data += "\n";

		data += pushMessage.getChannel() + "\n";

		data += pushMessage.getStatus() + "\n";

		data += "\n";

		data += pushMessage.getPayload().toString();

		return data;
	}

	@Override
	public void onClick(View button)
	{
		Intent email;

		switch (button.getId())
		{
			case R.id.button_copy:
				ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(buildShareText());
				ToastUtils.showOkRes(R.string.debug_data_copied_to_clipboard);
				break;

			case R.id.button_mail:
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
						buildShareText());
				email.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// If no activity can be started for the chooser, the exception is caught and an
				// error toast is shown instead.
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

	/**
	 * Formats like PushLogListFragment.formatTimestamp. A difference under a minute shows whole
	 * seconds, e.g. 59,999 ms gives "59s ago". Otherwise formatRelativeTime's text is used without
	 * its first character.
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
}
