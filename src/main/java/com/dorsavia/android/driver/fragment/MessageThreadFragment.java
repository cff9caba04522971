package com.dorsavia.android.driver.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dorsavia.android.driver.EditorActivity;
import com.dorsavia.android.driver.core.BaseFragment;
import com.dorsavia.android.driver.model.MessageData;
import com.dorsavia.android.driver.state.DriverStateManager;
import com.dorsavia.android.driver.state.MessageListener;
import com.dorsavia.android.driver.state.MessageManager;
import com.cylavik.util.AppUtils;

import java.util.ArrayList;

import mx.com.taxiseguro.android.driver.R;

/**
 * A message thread view.
 * 
 */
public final class MessageThreadFragment extends BaseFragment implements View.OnClickListener, MessageListener {

	protected String contextId;
	protected MessageData replyTarget;
	protected ListView messageList;
	protected MessageThreadDetailsAdapter adapter;
	protected int messageType = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.message_thread_details_fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = this.getArguments();
		if (null != bundle) {

			// With arguments but no "context", a random generated id is used. With no arguments at
			// all, contextId stays null.
			contextId = bundle.getString("context");

			if (null == contextId) {
				contextId = "GeneratedContext" + String.valueOf(Math.random());
			}
		}
	}

	@Override
	public void bindViews(View target) {

		// get messages for this thread
		ArrayList<MessageData> messages = MessageData.findMessagesByContext(DriverStateManager.getInstance(application).getDriverId(), contextId);

		// set the reply target
		for (int i = 0; i < messages.size(); i++) {
			MessageData m = messages.get(i);
			if (!m.getSenderPk().equals(DriverStateManager.getInstance(application).getDriverProfile().getPk())) {
				replyTarget = m;
			}
		}

		// bind the list
		messageList = (ListView) target.findViewById(R.id.list);
		adapter = new MessageThreadDetailsAdapter(this, activity, 0, messages);
		messageList.setAdapter(adapter);

		// thread type is taken from the first message
		messageType = 0;
		if (messages.size() > 0) {
			messageType = messages.get(0).getTypeCode();
		}

		// bind buttons
		View v = target.findViewById(R.id.button_newmessage);
		if (messageType == 1) {
			v.setOnClickListener(this);
			v.setVisibility(View.VISIBLE);
		} else {
			v.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MessageManager.getInstance(application).addListener(this);
	}

	@Override
	public void onPause() {
		MessageManager.getInstance(application).removeListener(this);
		super.onPause();
	}

	/**
	 * A message arrived while the thread is shown: its rows are reloaded from storage.
	 */
	@Override
	public void onCountChanged(int counter) {
		adapter.clear();
		adapter.addAll(MessageData.findMessagesByContext(DriverStateManager.getInstance(application).getDriverId(), contextId));
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.button_newmessage:

			startReply(replyTarget);
			break;

		default:
			break;
		}
	}

	protected void startReply(MessageData reply) {

		Intent i = new Intent();
		// Request code 2 must match the case in onActivityResult().
		i.putExtra("request_code", 2);

		if (reply != null) {
			// The editor is prefilled with "@Sender: " only when there is someone to reply to.
			i.putExtra("body", "@" + reply.getSenderName() + ": ");
		}

		i.setComponent(new ComponentName(getActivity().getPackageName(), EditorActivity.class.getName()));
		startActivityForResult(i, 2);
		activity.overridePendingTransition(R.anim.activity_slide_in_up, R.anim.fade_out);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		switch (requestCode) {

		case 2:
			if (resultCode == android.app.Activity.RESULT_OK) {

				// get the text that we want to send
				String text = intent.getStringExtra("body");

				// make up the message data
				MessageData m = new MessageData();

				// make up message data
				m.setTypeCode(messageType);
				m.setSenderName(DriverStateManager.getInstance(application).getDriverProfile().getName());
				m.setSenderPk(DriverStateManager.getInstance(application).getDriverProfile().getPk());
				m.setDriverPk(DriverStateManager.getInstance(application).getDriverProfile().getPk());
				m.setText(text);
				m.setNow();
				m.setRead(Boolean.valueOf(true));
				m.setContext(contextId);
				// The booking comes from the reply target, so a reply stays tied to the thread's
				// booking; with no one else in the thread yet there is none.
				m.setBookingPk(replyTarget != null ? replyTarget.getBookingPk() : null);
				// This local pk is the current time in milliseconds, so it is unique only to the
				// millisecond.
				m.setPk(String.valueOf(System.currentTimeMillis()));
				// The JSON snapshot is taken last, so it includes every field set above.
				m.setJson(m.toJson());

				// lock the UI
				lockUi();

				// send message!
				AppUtils.executeTask(new SendMessageTask(this, replyTarget, m));
			}
			break;

		default:
			super.onActivityResult(requestCode, resultCode, intent);
			break;
		}
	}
}
