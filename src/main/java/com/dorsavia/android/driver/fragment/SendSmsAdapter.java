package com.dorsavia.android.driver.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorsavia.android.driver.core.WebnetApplication;
import com.cylavik.util.AppUtils;

import java.util.ArrayList;

import mx.com.taxiseguro.android.driver.R;

/**
 * Lists SendSmsEntry items and reports the chosen entry's id to the fragment's smsListener.
 */
public class SendSmsAdapter extends ArrayAdapter implements View.OnClickListener {

	/**
	 * List entries
	 */
	protected ArrayList entries;
	/**
	 * Context reference
	 */
	protected Context context;
	/**
	 * Application reference
	 */
	protected WebnetApplication application;
	final BookingSendSMSFragment fragment;

	public SendSmsAdapter(BookingSendSMSFragment fragment, Activity activity, int id, ArrayList list) {
		super(activity, id, list);
		this.fragment = fragment;
		this.entries = list;
		this.context = activity;
		this.application = (WebnetApplication) activity.getApplication();
	}

	/**
	 * Build each item of the list
	 *
	 * @param position  which item of the list that should be built
	 * @param convertView  view to reuse, may be null
	 * @param parent  view
	 *
	 * @return  list item
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// get entry for given position
		SendSmsEntry entry = (SendSmsEntry) entries.get(position);

		View view;
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Fonts are applied only on inflation, because recycled rows already have them.
			view = vi.inflate(R.layout.booking_send_sms_list_entry, null);
			// load fonts
			AppUtils.loadFonts(this.application, (ViewGroup) view);
		} else {
			view = convertView;
		}

		// set title in UI
		TextView nameTv = (TextView) view.findViewById(R.id.label);
		nameTv.setText(entry.getLabel());

		// store reference
		view.setTag(R.id.tag_key_position, position);
		// bind action to cell
		view.setOnClickListener(this);

		return view;
	}

	public void onClick(View v) {
		// find entry for tag
		Integer position = (Integer) v.getTag(R.id.tag_key_position);
		// The position tag must have been set by getView; a row without it fails when the tag is
		// unboxed.
		SendSmsEntry entry = (SendSmsEntry) entries.get(position);
		//Send the selected SMS text
		fragment.smsListener.onSmsSelected(entry.getId());
	}

}
