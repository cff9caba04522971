/*
 * Hosts the predefined-message fragment, which reports a pick through onSmsSelected, and a
 * free-text field sent with the send button. Either path sets RESULT_OK and finishes at once. The
 * caller reads "type" first to learn whether "message_id" or "message" is present.
 */
package com.dorsavia.android.driver;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dorsavia.android.driver.core.WebnetActivity;
import com.dorsavia.android.driver.fragment.BookingSendSMSFragment;
import com.dorsavia.android.driver.listener.SmsSelectionListener;

import mx.com.taxiseguro.android.driver.R;

/**
 * The driver picks a predefined message for the passenger (returned as "type" 0 with its
 * "message_id") or writes one ("type" 1 with the "message").
 */
public class BookingSendSMSActivity extends WebnetActivity implements SmsSelectionListener, View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booking_send_sms_activity);
		// Only a fresh start adds the fragment; after recreation the fragment manager restores it.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.booking_send_sms_container, new BookingSendSMSFragment()).commit();
		}
		findViewById(R.id.button_send).setOnClickListener(this);
	}

	@Override
	public void onSmsSelected(int entryId) {
		setResult(RESULT_OK, new Intent().putExtra("type", 0).putExtra("message_id", entryId));
		finish();
	}

	@Override
	public void onClick(View v) {
		// The text is taken as typed, so an empty field still returns type 1 with an empty
		// message.
		String message = ((EditText) findViewById(R.id.message)).getText().toString();
		setResult(RESULT_OK, new Intent().putExtra("type", 1).putExtra("message", message));
		finish();
	}
}
