package com.dorsavia.android.driver.fragment;

import com.dorsavia.android.driver.db.QueryResult;
import com.dorsavia.android.driver.fragment.officerequest.OfficeRequestListBaseFragment;
import com.dorsavia.android.driver.model.OfficeData;
import com.dorsavia.android.driver.state.DriverStateManager;

/**
 * Office request list of the offices the current driver has joined (stage 2). The sibling classes
 * differ only in this stage.
 */
public final class JoinedOfficeListFragment extends OfficeRequestListBaseFragment
{
	@Override
	protected QueryResult createCursorHandle()
	{
		DriverStateManager driver = DriverStateManager.getInstance(application);

		QueryResult handle = OfficeData.openCursor(driver.getDriverId(), 2);

		return handle;
	}
}
