/*
 * Passes adapter-view selections to ExtrasActivity.selectExtra. The position indexes
 * availableExtras directly, so that list must keep the same order as the view's adapter. An empty
 * selection passes null.
 */
package com.dorsavia.android.driver;

import android.view.View;
import android.widget.AdapterView;

/**
 * callback to behave in response to extra selections
 * 
 * @see ExtrasActivity
 *
 */
class ExtraSelectionListener implements AdapterView.OnItemSelectedListener {
	
	final ExtrasActivity activity;
	
	ExtraSelectionListener(ExtrasActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView parentView, View view, int position, long id) {
		ExtrasActivity.selectExtra(activity, activity.availableExtras.get(position));
	}

	@Override
	public void onNothingSelected(AdapterView parentView) {
		ExtrasActivity.selectExtra(activity, null);
	}

}
