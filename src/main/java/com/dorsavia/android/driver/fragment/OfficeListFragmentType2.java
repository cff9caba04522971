package com.dorsavia.android.driver.fragment;

import com.dorsavia.android.driver.db.QueryResult;
import com.dorsavia.android.driver.fragment.officerequest.OfficeRequestListBaseFragment;
import com.dorsavia.android.driver.model.OfficeData;
import com.dorsavia.android.driver.state.DriverStateManager;

/**
 * Office request list of the current driver's type 2 entries. The sibling classes differ only in
 * this number.
 */
public final class OfficeListFragmentType2 extends OfficeRequestListBaseFragment
{
	@Override
	protected QueryResult createCursorHandle()
	{
		DriverStateManager driver = DriverStateManager.getInstance(application);

		QueryResult handle = OfficeData.openCursor(driver.getDriverId(), 2);

		return handle;
	}
}
