/*
 * Shows one vehicle, found by the "vehicle_id" long argument: its type name, colour swatch, model
 * and make, description, registration, year, capacity and active state. bindViews wires the
 * activate button and then calls showVehicle. showVehicle loads the VehicleData and its
 * VehicleModel and fills the views. The activate button, visible only for inactive vehicles, runs
 * a VehicleActivationWorker on the loaded vehicle.
 */
package com.dorsavia.android.driver.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorsavia.android.driver.core.BaseFragment;
import com.dorsavia.android.driver.model.VehicleData;
import com.dorsavia.android.driver.model.VehicleModel;
import com.dorsavia.android.driver.model.VehicleType;
import com.cylavik.util.AppUtils;

import mx.com.taxiseguro.android.driver.R;

public class VehicleDetailsFragment extends BaseFragment implements View.OnClickListener
{
	protected VehicleData vehicle;

	// UI references
	TextView typeView;
	TextView descriptionView;
	TextView registrationView;
	TextView yearView;
	TextView modelView;
	TextView manufacturerView;
	TextView passengersView;
	TextView luggageView;
	View activeBadge;
	Button activateButton;

	@Override
	protected int getLayoutId()
	{
		return R.layout.vehicle_details_fragment;
	}

	@Override
	protected void bindViews(View v)
	{
		int[] buttonIds = new int[]{R.id.button_activate};
		for (int id: buttonIds)
		{
			v.findViewById(id).setOnClickListener(this);
		}

		showVehicle(v);
	}

	protected void showVehicle(View v)
	{
		// A missing argument makes getLong return 0. The vehicle and its model are used without
		// null checks, so the id must match a stored vehicle with a known model.
		long id = getArguments().getLong("vehicle_id");
		vehicle = VehicleData.findById(id);

		// basic data
		typeView = (TextView) v.findViewById(R.id.type);
		typeView.setText(VehicleType.lookupTypeName(vehicle.getTypePk()));

		// The colour's value is applied as a background resource id, not as a raw colour.
		int color_picker_resource = vehicle.getColor().getColorValue();
		View color_picker = v.findViewById(R.id.color);
		color_picker.setBackgroundResource(color_picker_resource);

		// look up manufacturer/model data
		VehicleModel model = VehicleModel.findById(vehicle.getModelPk());

		// general data
		modelView = (TextView) v.findViewById(R.id.model);
		// Model "M" with year 2015 shows "M/2015". A year of 0 shows "M/0" here, while the year
		// field below shows a dash.
		modelView.setText(model.getModel() + "/" + vehicle.getYear());

		manufacturerView = (TextView) v.findViewById(R.id.manufacturer);
		manufacturerView.setText(valueOrDash(model.getMake()));

		descriptionView = (TextView) v.findViewById(R.id.description);
        descriptionView.setText(valueOrDash(vehicle.getDescription()));

		registrationView = (TextView) v.findViewById(R.id.registration_number);
		registrationView.setText(valueOrDash(vehicle.getRegistration()));

		// specifications
		yearView = (TextView) v.findViewById(R.id.manufacture_year);
		String year = String.valueOf(vehicle.getYear());
		// Year 0 becomes null so that valueOrDash shows "---" for it.
		year = "0".equals(year) ? null:year;
		yearView.setText(valueOrDash(year));

		passengersView = (TextView) v.findViewById(R.id.max_passengers);
		passengersView.setText(String.valueOf(vehicle.getMaxPassengers()));

		luggageView = (TextView) v.findViewById(R.id.max_luggage);
		luggageView.setText(String.valueOf(vehicle.getMaxLuggage()));

		// activation
		activeBadge = v.findViewById(R.id.vehicle_is_active);
		// The badge and the activate button are mutually exclusive: active vehicles show the
		// badge, inactive ones show the button.
		activeBadge.setVisibility(vehicle.isActive() ? View.VISIBLE:View.GONE);

		activateButton = (Button) v.findViewById(R.id.button_activate);
		activateButton.setVisibility(vehicle.isActive() ? View.GONE:View.VISIBLE);
	}

	/**
	 * Null, empty and whitespace-only text all become "---". Any other text comes back untrimmed,
	 * e.g. " AB1 " stays " AB1 ".
	 */
	protected String valueOrDash(String text)
	{
		if (null != text)
		{
			if (0 == text.trim().length())
			{
				text = "---";
			}
		}
		else
		{
			text = "---";
		}

		return text;
	}

	@Override
	public void onClick(View button)
	{
		switch (button.getId())
		{
			case R.id.button_activate:
				// Uses the vehicle loaded in showVehicle, so this relies on bindViews having run
				// first.
				AppUtils.executeTask(new VehicleActivationWorker(this, vehicle));
				break;
		}
	}
}
