/*
 * Binds each cursor row of stored driver profiles to an inflated account_list_entry row that shows
 * the profile's display name and login.
 */
package com.dorsavia.android.driver.fragment;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsavia.android.driver.model.DriverProfileData;
import com.cylavik.util.AppUtils;

import mx.com.taxiseguro.android.driver.R;

/**
 * The stored driver profiles, one row each; the item id is the profile's local id.
 */
public class AccountAdapter extends CursorAdapter {

	final AccountListFragment fragment;

	public AccountAdapter(AccountListFragment fragment, Context context, Cursor c, int flags) {
		super(context, c, flags);
		this.fragment = fragment;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Passing false for attachToRoot leaves it to the list to add the row; bindView then fills
		// in the text, including on recycled rows.
		return LayoutInflater.from(context).inflate(R.layout.account_list_entry, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// A new DriverProfileData is read from the cursor's current row on each bind, because
		// CursorAdapter moves the cursor to the row's position before calling bindView.
		DriverProfileData profile = new DriverProfileData(cursor);
		AppUtils.setTextById(view, R.id.name, profile.getDisplayName());
		AppUtils.setTextById(view, R.id.login, profile.getLogin());
	}
}
