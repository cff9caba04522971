package com.dorsavia.android.driver.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import logging.Logger;

import com.dorsavia.android.driver.config.AppSettings;
import com.dorsavia.android.driver.core.BaseFragment;
import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.db.QueryResult;
import com.dorsavia.android.driver.listener.AccountActionListener;
import com.dorsavia.android.driver.listener.DriverProfileListener;
import com.dorsavia.android.driver.model.DriverProfileData;
import com.dorsavia.android.driver.state.DriverStateManager;
import com.cylavik.util.AppUtils;
import com.cylavik.util.ToastUtils;

import mx.com.taxiseguro.android.driver.R;

/**
 * Lists the stored driver profiles from a database cursor and switches to an empty-state panel
 * when there are none. The host activity must implement AccountActionListener.
 */
public class AccountListFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ListView listView;
	private AccountAdapter accountAdapter;
	private View listContainer;
	private View emptyContainer;
	private Button registerButton;
	private QueryResult profiles;
	protected AccountActionListener accountActionListener;

	/**
	 * Listener registered with the driver state manager
	 */
	private DriverProfileListener profileListener = new ProfileRequestListener(this);

	@Override
	protected int getLayoutId() {
		return R.layout.account_list_fragment;
	}

	@Override
	protected void bindViews(View v) {
		// initialize list view
		listView = (ListView) v.findViewById(R.id.list);

		// initialize array adapter
		this.profiles = DriverProfileData.queryAll();
		if (this.profiles != null) {
			if (this.profiles.getCursor() != null) {
				// The adapter is created only when the query returned a cursor. Otherwise the list
				// gets a null adapter and refreshList returns at once.
				this.accountAdapter = new AccountAdapter(this, getActivity(), this.profiles.getCursor(), 0);
			}
			// bind adapter to list view
			listView.setAdapter(this.accountAdapter);
		}
		listView.setOnItemClickListener(this);

		// initialize empty list
		this.listContainer = v.findViewById(R.id.list_container);
		this.emptyContainer = v.findViewById(R.id.list_empty_container);
		this.registerButton = (Button) v.findViewById(R.id.button_register);

		// bind action on button to listener
		int[] ids = new int[] { R.id.button_sign_in, R.id.button_register };
		for (int id : ids) {
			v.findViewById(id).setOnClickListener(this);
		}

		// register as a profile listener
		DriverStateManager state = DriverStateManager.getInstance(WebnetApplication.getInstance());
		if (state != null) {
			// Registered here and removed in onDestroy, so the same listener instance must be used
			// for both.
			state.addProfileListener(this.profileListener);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException at attach if the host activity does not implement
		// AccountActionListener.
		this.accountActionListener = (AccountActionListener) activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Keeps the current cursor; only a reload from the database replaces it.
		refreshList(false);
	}

	@Override
	public void onDestroy() {
		// unregister as profile listener
		DriverStateManager state = DriverStateManager.getInstance(WebnetApplication.getInstance());
		if (state != null) {
			state.removeProfileListener(this.profileListener);
		}
		if (this.profiles != null) {
			// Releases the cursor held since bindViews or since the last reload.
			this.profiles.close();
		}
		super.onDestroy();
	}

	/**
	 * Refresh the list of profiles
	 * and show or hide the Register button
	 */
	void refreshList(boolean fromDB) {
		if (this.accountAdapter == null) {
			return;
		}

		// load from database
		if (fromDB) {
			QueryResult updatedProfiles = DriverProfileData.queryAll();
			if (updatedProfiles != null) {
				// Swap before closing, so the adapter stops reading the old cursor before that
				// cursor is closed.
				this.accountAdapter.swapCursor(updatedProfiles.getCursor());
				this.profiles.close();
				this.profiles = updatedProfiles;
			}
		}
		// notify adapter
		this.accountAdapter.notifyDataSetChanged();

		// show or hide list
		if (this.accountAdapter.getCount() > 0) {
			// An empty cursor shows the empty-state container instead of the list.
			this.listContainer.setVisibility(View.VISIBLE);
			this.emptyContainer.setVisibility(View.GONE);
		} else {
			this.listContainer.setVisibility(View.GONE);
			this.emptyContainer.setVisibility(View.VISIBLE);
		}

		// show or hide register button
		if (AppSettings.isRegistrationEnabled()) {
			// The register button is visible only while AppSettings.isRegistrationEnabled() returns true.
			this.registerButton.setVisibility(View.VISIBLE);
		} else {
			this.registerButton.setVisibility(View.GONE);
		}

	}


	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// detect action
		switch (v.getId()) {
			case R.id.button_sign_in: {
				this.accountActionListener.onSignIn();
				break;
			}
			case R.id.button_register: {
				// load link to account registration page
				String link = AppSettings.getRegistrationUrl();
				if (TextUtils.isEmpty(link)) {
					// With no registration link set, the button calls onRegisterUnavailable instead of
					// opening a page.
					this.accountActionListener.onRegisterUnavailable();
					break;
				}

				// open registration page in external app
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
					// Opens the page as a separate document task in recents.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
					startActivity(intent);
				} catch (ActivityNotFoundException anfEx) {
					// Thrown when no installed app can handle the link. The driver gets a toast,
					// and the error is logged both locally and through AppUtils.
					ToastUtils.showErrorRes(R.string.accounts_account_register_failed_msg);
					Logger.logException("[ACCOUNT LIST FRAGMENT] error in opening external registration page", anfEx);
					AppUtils.logException(anfEx, "error in opening external registration page");
				}
				break;
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// only allow to access account when logged out
		if (DriverStateManager.getInstance(application).isLoggedOut()) {
			// Rows react only while the driver is logged out; id is the row id the list reports.
			this.accountActionListener.onAccountSelected(id, true);
		}
	}


}
