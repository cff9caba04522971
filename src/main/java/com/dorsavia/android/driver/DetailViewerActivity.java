package com.dorsavia.android.driver;

import android.os.Bundle;

import com.dorsavia.android.driver.core.BaseFragment;
import com.dorsavia.android.driver.core.WebnetActivity;
import com.dorsavia.android.driver.fragment.EventDetailsFragment;
import com.dorsavia.android.driver.fragment.PushMessageDetailsFragment;

import mx.com.taxiseguro.android.driver.R;

/**
 * Shows one log entry: "type" 1 is a push message ("message"), 2 an event ("event"). The entry is
 * passed on as the details fragment's argument under the same key.
 */
public class DetailViewerActivity extends WebnetActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_viewer_activity);

		// A recreated activity gets its fragment back from the fragment manager.
		if (savedInstanceState == null) {
			BaseFragment fragment;
			String key;
			if (getIntent().getIntExtra("type", 0) == 1) {
				fragment = new PushMessageDetailsFragment();
				key = "message";
			} else {
				fragment = new EventDetailsFragment();
				key = "event";
			}

			Bundle args = new Bundle();
			args.putParcelable(key, getIntent().getParcelableExtra(key));
			fragment.setArguments(args);
			replaceFragment(fragment, false);
		}
	}
}
