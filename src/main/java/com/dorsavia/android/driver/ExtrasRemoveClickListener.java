/*
 * Removes an extra when its row's delete button is clicked. It maps the button to its row through
 * the ExtraViewHolder tag and removes that position from ExtrasActivity.extras. It then refreshes
 * the adapter, marks the activity changed, and swaps to the empty view once no extras remain.
 */
package com.dorsavia.android.driver;

import android.view.View;

import mx.com.taxiseguro.android.driver.R;

class ExtrasRemoveClickListener implements View.OnClickListener {

	final ExtrasAdapter adapter;
	final ExtrasActivity activity;
		
	ExtrasRemoveClickListener (ExtrasAdapter adapter, ExtrasActivity activity) {
		this.adapter = adapter;
		this.activity = activity;
	}

	@Override
	public void onClick (final View v) {
		ExtraViewHolder h = (ExtraViewHolder)v.getTag();
		final int position = adapter.activity.extrasListView.getPositionForView(h.rootView);					
		
		adapter.activity.extras.remove (position);
		adapter.activity.adapter.notifyDataSetChanged();
		adapter.activity.hasChanges = true;
		
		if (adapter.activity.extras.size() == 0) {
			adapter.activity.showView (R.id.extrasListEmpty, true);
			adapter.activity.showView (R.id.extrasListView, false);
		}
	}
}
