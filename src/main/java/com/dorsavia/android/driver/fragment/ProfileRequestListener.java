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
     * @param profile new driver profile data
     * @param state the driver's login state
     */
    @Override
    public void onProfileUpdated(DriverProfileData profile, int state) {

        // act on the driver's login state
        switch (state) {

            // Only state 4 (logged out) triggers a refresh, and only while the fragment is visible.
            // All other states are ignored.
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
