/*
 * Adapts extras for a spinner in ExtrasActivity. The closed spinner and its drop-down share one
 * layout and one builder. The closed view shows just the name, while drop-down rows also show the
 * price formatted in the active booking's currency. Views are recycled with a SpinnerViewHolder
 * stored in the view's tag.
 */
package com.dorsavia.android.driver;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorsavia.android.driver.model.ExtraData;
import com.cylavik.util.AppUtils;

import java.util.ArrayList;
import java.util.Locale;

import mx.com.taxiseguro.android.driver.R;

class ExtrasSpinnerAdapter extends ArrayAdapter<ExtraData> {

	final ExtrasActivity activity;
	
	public ExtrasSpinnerAdapter (ExtrasActivity activity, Context context, int resource, ArrayList<ExtraData> objects) {
		super(context, resource, objects);
		this.activity = activity;
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return buildEntryView (position, convertView, parent, true);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return buildEntryView (position, convertView, parent, false);     
	}
	
	private View buildEntryView (int position, View convertView, ViewGroup parent, boolean dropdownMode) {
		final SpinnerViewHolder h;		
		// Only a freshly inflated view gets a holder, so a recycled view must come from this
		// builder, since its tag is cast back to SpinnerViewHolder.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from (getContext());
		    convertView = inflater.inflate (R.layout.spinner_list_entry, parent, false);
		    
		    h = new SpinnerViewHolder();
		    h.titleView = (TextView)convertView.findViewById (R.id.extrasSpinnerTextView);
		    h.priceView = (TextView)convertView.findViewById (R.id.extrasSpinnerPrice);
		    convertView.setTag(h);
		} else {
			h = (SpinnerViewHolder)convertView.getTag();
		}
		    
		final ExtraData data = getItem(position);
		
		h.titleView.setText (data.getName());		
		// Visibility is set on every call so a recycled view never keeps a state set for another
		// row or mode.
		if (dropdownMode) {
			h.priceView.setVisibility(View.VISIBLE);
			h.priceView.setText(AppUtils.formatPrice(Locale.getDefault(), data.getValue(), activity.activeBooking.getCurrency()));
		} else {
			h.priceView.setVisibility(View.GONE);
		}
		
		return convertView;
	}

}
