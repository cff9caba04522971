package com.dorsavia.android.driver;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsavia.android.driver.core.WebnetActivity;

import mx.com.taxiseguro.android.driver.R;

/**
 * The driver picks why the booking is cancelled; the screen returns "reason_message" (the text)
 * and "reason_id" (its id) with RESULT_OK, or RESULT_CANCELED on back.
 */
public class BookingActiveCancelReasonActivity extends WebnetActivity implements AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booking_reason_activity);
		((TextView) findViewById(R.id.title)).setText(getTitle());
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(getReasons())));
		list.setOnItemClickListener(this);
	}

	protected int getReasons() {
		return R.array.booking_cancel_reasons;
	}

	/**
	 * Cancel reasons count from 0, deallocate reasons from 1000
	 */
	protected int getFirstReasonId() {
		return 0;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent result = new Intent();
		result.putExtra("reason_message", (String) parent.getItemAtPosition(position));
		result.putExtra("reason_id", getFirstReasonId() + position);
		setResult(RESULT_OK, result);
		finish();
	}
}
