/*
 * Feeds the list of booking extras in ExtrasActivity: each row shows an extra's name, its price in
 * the active booking's currency, and a delete button. Rows are recycled through an
 * ExtraViewHolder, which is stored as the tag of both the row and its delete button. One shared
 * ExtrasRemoveClickListener reads that tag to find the row to drop. Insertions, including those
 * through the Insertable add, go through insertExtra.
 */
package com.dorsavia.android.driver;

import logging.Logger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nhaarman.listviewanimations.util.Insertable;
import com.dorsavia.android.driver.model.ExtraData;
import com.cylavik.util.AppUtils;

import java.util.ArrayList;
import java.util.Locale;

import mx.com.taxiseguro.android.driver.R;

class ExtrasAdapter extends ArrayAdapter <ExtraData> implements Insertable<ExtraData> {

	final ExtrasActivity activity;
	private LayoutInflater inflater;	
    private View.OnClickListener removeClickListener;
	
	/**
	 * ArrayAdapter ids are list positions, which shift when an extra is inserted or removed, so
	 * they are not reported as stable.
	 */
	public @Override boolean hasStableIds() {
		return false;
	}
	
	/**
	 * Insertable entry point; it routes to insertExtra so the insertion is logged and followed by
	 * a data-set change notice.
	 */
	public @Override void add (int index, ExtraData object) {
	    insertExtra(index, object);
	}

	public ExtrasAdapter (ExtrasActivity activity, Context context, final ArrayList<ExtraData> extras) {
		super(context, 0, extras);
        this.activity = activity;
        this.inflater = LayoutInflater.from(getContext());
        
        // One listener instance serves every row; it tells rows apart by the holder in the clicked
        // button's tag.
        removeClickListener = new ExtrasRemoveClickListener(this, activity);
	}

	private ExtraViewHolder createHolder (View createdView, ExtraData forData) {
		ExtraViewHolder h = new ExtraViewHolder();
		h.nameView = (TextView)createdView.findViewById (R.id.extrasEntryTitleTextView);
		h.valueView = (TextView)createdView.findViewById (R.id.extrasEntryPrice);
		h.deleteButton = (ImageButton)createdView.findViewById (R.id.extrasEntryRemoveImageButton);
		h.rootView = createdView;
		
		/* The holder is the button's tag, so the click listener can find the
		 * row to remove. */
		h.deleteButton.setTag(h);
		h.deleteButton.setOnClickListener(removeClickListener);
		createdView.setTag(h);
		return h;
	}
	
	@Override
	public View getView (int position, View convertView, ViewGroup parent) {

		final ExtraData data = getItem (position);
		final View createdView;
        final ExtraViewHolder h;
    
        // A null convertView means a fresh row to inflate and tag; otherwise the recycled row's
        // holder is reused and only its texts are rewritten.
        if (convertView == null) {
        	createdView = inflater.inflate(R.layout.extras_list_entry, parent, false);        	
        	h = createHolder(createdView, data);        	
        } else {
			createdView = convertView;
			h = (ExtraViewHolder)createdView.getTag();
		}
        
        h.nameView.setText(data.getName());
        // Prices use the booking's currency, so activity.activeBooking must be set before the list is
        // shown.
        h.valueView.setText(AppUtils.formatPrice(Locale.getDefault(), data.getValue(), activity.activeBooking.getCurrency()));
		return createdView;
	}
	
	public void insertExtra (int position, ExtraData extra) {
		Logger.debug("[EXTRAS ACTIVITY] adding, pos=" + position + ", extra = '" + extra.getName() + "'");
		insert(extra, position);
		notifyDataSetChanged();
	}	

}
