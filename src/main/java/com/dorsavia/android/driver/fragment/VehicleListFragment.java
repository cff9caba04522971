/*
 * Opens a query of the current driver's vehicles when the view is bound, shows its cursor as a
 * single-choice list and closes it when the view is destroyed, so the cursor lives exactly as long
 * as the view. A tap passes the row id to a details screen through the target fragment.
 */
package com.dorsavia.android.driver.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorsavia.android.driver.core.BaseFragment;
import com.dorsavia.android.driver.db.QueryResult;
import com.dorsavia.android.driver.model.VehicleData;
import com.dorsavia.android.driver.state.DriverStateManager;

import mx.com.taxiseguro.android.driver.R;

/**
 * The driver's stored vehicles by registration, the active one checked; a tap shows that vehicle
 * over the list.
 */
public final class VehicleListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * Kept so onDestroyView can close the query opened in bindViews.
	 */
	protected QueryResult vehicles;

	@Override
	protected int getLayoutId() {
		return R.layout.vehicle_list_fragment;
	}

	@Override
	protected void bindViews(View v) {
		vehicles = VehicleData.findAllForDriver(DriverStateManager.getInstance(application).getDriverId());
		Cursor cursor = vehicles.getCursor();
		// The layout's root view must itself be the ListView, or this cast fails.
		ListView list = (ListView) v;
		list.setAdapter(new SimpleCursorAdapter(activity, android.R.layout.simple_list_item_single_choice, cursor,
				new String[] { "car_registration_plate" }, new int[] { android.R.id.text1 }, 0));
		list.setOnItemClickListener(this);
		// A fresh cursor starts before the first row, so each row is visited; with rows whose
		// is_active is 0, 1, 0, only position 1 is checked.
		while (cursor.moveToNext()) {
			list.setItemChecked(cursor.getPosition(), cursor.getInt(cursor.getColumnIndex("is_active")) == 1);
		}
	}

	@Override
	public void onDestroyView() {
		vehicles.close();
		super.onDestroyView();
	}

	/**
	 * The row id is the vehicle's local id.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Bundle args = new Bundle();
		args.putLong("vehicle_id", id);
		VehicleDetailsFragment screen = new VehicleDetailsFragment();
		// The target must be a MenuTargetFragment, as showVehicles sets it, or the cast fails; its
		// showScreen puts the details on the back stack so Back returns here.
		screen.setArguments(args);
		((MenuTargetFragment) getTargetFragment()).showScreen(screen);
	}
}
