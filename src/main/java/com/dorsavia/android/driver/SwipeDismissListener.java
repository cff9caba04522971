/*
 * Removes each swiped-away extra from the adapter and sets hasChanges, so saving sends the shorter
 * list.
 */
package com.dorsavia.android.driver;

import android.view.ViewGroup;

import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.OnDismissCallback;

class SwipeDismissListener implements OnDismissCallback
{
	final ExtrasActivity activity;
	
	SwipeDismissListener(ExtrasActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(ViewGroup listView, int[] reverseSortedPositions) {
		// Positions come sorted high to low, so each removal leaves the lower indices still valid;
		// for example, [4, 1] removes index 4 and then index 1.
		for (int position : reverseSortedPositions) {
			activity.adapter.remove(activity.extras.get(position));
			activity.adapter.notifyDataSetChanged();
			activity.hasChanges = true;
		}
	}
}
