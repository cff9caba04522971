package com.dorsavia.android.driver.fragment;

import com.dorsavia.android.driver.listener.DriverProfileListener;
import com.dorsavia.android.driver.model.DriverProfileData;

class ProfileRequestListener implements DriverProfileListener {

    final AccountListFragment fragment;

    ProfileRequestListener(AccountListFragment parent) {
        fragment = parent;
    }

    /**
     * An updated driver profile is available
     *
     * @param pr new driver profile data
     * @param requestId the type of the request that produced this response
     */
    @Override
    public void onProfileUpdated(DriverProfileData pr, int requestId) {

        // process the response, based on the request type
        switch (requestId) {

            // Only request id 4 triggers a refresh, and only while the fragment is visible. All
            // other responses are ignored.
            case 4:

                if (fragment.isVisible()) {
                    fragment.refreshList(true);
                }
                break;

            default:
                break;
        }
    }
}
