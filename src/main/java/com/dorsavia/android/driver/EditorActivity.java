package com.dorsavia.android.driver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dorsavia.android.driver.core.WebnetActivity;

import mx.com.taxiseguro.android.driver.R;

/**
 * Free-text editor for a message. Takes an optional "body" to start from and returns the edited
 * "body" with RESULT_OK. Cancel or back asks before dropping written text.
 */
public class EditorActivity extends WebnetActivity implements View.OnClickListener {

	protected EditText body;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editor_activity);

		body = (EditText) findViewById(R.id.body);
		// A recreated activity keeps the edited text; the prefill applies only to a new editor.
		String prefill = getIntent().getStringExtra("body");
		if (savedInstanceState == null && prefill != null) {
			body.setText(prefill);
			body.setSelection(prefill.length());
		}

		findViewById(R.id.button_ok).setOnClickListener(this);
		findViewById(R.id.button_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_ok:
			Intent result = new Intent();
			result.putExtra("body", body.getText().toString());
			setResult(Activity.RESULT_OK, result);
			finish();
			break;

		case R.id.button_cancel:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Nothing written: nothing to lose, so no question.
		if (body.getText().length() == 0) {
			setResult(Activity.RESULT_CANCELED);
			finish();
			return;
		}

		new AlertDialog.Builder(this)
				.setTitle(R.string.editor_discard_title)
				.setMessage(R.string.editor_discard_message)
				.setPositiveButton(R.string.editor_discard_yes, new EditorCancelFinishListener(this))
				.setNegativeButton(R.string.editor_discard_no, new EditorDismissListener(this))
				.show();
	}
}
