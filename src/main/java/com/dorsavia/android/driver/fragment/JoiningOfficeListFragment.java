package com.dorsavia.android.driver.fragment;

import com.dorsavia.android.driver.db.QueryResult;
import com.dorsavia.android.driver.fragment.officerequest.OfficeRequestListBaseFragment;
import com.dorsavia.android.driver.model.OfficeData;
import com.dorsavia.android.driver.state.DriverStateManager;

/**
 * Office request list of the offices the current driver is joining (stage 3). The sibling classes
 * differ only in this stage.
 */
public final class JoiningOfficeListFragment extends OfficeRequestListBaseFragment
{
	@Override
	protected QueryResult createCursorHandle()
	{
		DriverStateManager driver = DriverStateManager.getInstance(application);

		QueryResult handle = OfficeData.openCursor(driver.getDriverId(), 3);

		return handle;
	}
}
