/*
 * Builds the driver menu and sends each button action to its handler. Navigation buttons call the
 * target fragment, which must implement MenuCallback. Lock and logout act on the application, the
 * driver state and the host activity. A long press on logout forces the logout. The version label
 * is filled in, and the push log button is shown only in test mode.
 */
package com.dorsavia.android.driver.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dorsavia.android.driver.AccountsActivity;
import com.dorsavia.android.driver.config.AppSettings;
import com.dorsavia.android.driver.core.BaseFragment;
import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.listener.LogoutListener;
import com.dorsavia.android.driver.listener.MenuCallback;
import com.dorsavia.android.driver.state.DriverStateManager;
import com.cylavik.util.ActivityRedirector;

import mx.com.taxiseguro.android.driver.R;

/**
 * Driver UI menu fragment.
 * 
 */
public class MenuFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Set in onAttach. The hosting activity has to implement LogoutListener, or the cast fails
     * when the fragment is attached.
     */
    protected LogoutListener host;

    @Override
    protected int getLayoutId() {
        return R.layout.menu_fragment;
    }

    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);
        host = (LogoutListener) a;
    }

    @Override
    protected void bindViews(View target) {

        ((TextView) target.findViewById(R.id.version)).setText(WebnetApplication.getVersionString());

        // An id missing from the layout is skipped. Every button that is found gets both the click
        // and the long-click listener.
        for (int id : new int[] { R.id.button_messages, R.id.button_profile, R.id.button_info, R.id.button_lock,
                R.id.button_logout, R.id.version, R.id.button_vehicles, R.id.button_push_log, R.id.button_event_log,
                R.id.button_test_something, R.id.button_offices }) {
            View v = target.findViewById(id);
            if (null != v) {
                v.setOnClickListener(this);
                v.setOnLongClickListener(this);
            }
        }

        View pushLogButton = target.findViewById(R.id.button_push_log);
        // The push log button appears only in test mode, and is hidden otherwise.
        if (!AppSettings.isTestMode()) {
            pushLogButton.setVisibility(View.GONE);
        } else {
            pushLogButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {

        // For the navigation cases, a target fragment implementing MenuCallback must be set before
        // the buttons are used.
        switch (v.getId()) {

            case R.id.button_messages:

                ((MenuCallback) getTargetFragment()).showMessages();
                break;

            case R.id.button_profile:

                ((MenuCallback) getTargetFragment()).showProfile();
                break;

            case R.id.button_info:

                ((MenuCallback) getTargetFragment()).showInfo();
                break;

            case R.id.button_vehicles:

                ((MenuCallback) getTargetFragment()).showVehicles();
                break;

            case R.id.button_offices:

                ((MenuCallback) getTargetFragment()).showOffices();
                break;

            case R.id.button_lock:

                // Locks the application first and only then tells the host activity, so the host
                // reacts to a state that is already locked.
                application.lock(activity);
                host.onLogout();
                break;

            case R.id.button_logout:

                // A normal logout can be refused, which the error text ties to an active booking.
                // In that case the driver stays here and sees dialog 1, and a long press offers
                // the forced path.
                if (DriverStateManager.getInstance(application).logout()) {
                    ActivityRedirector.redirect(getActivity(), AccountsActivity.class);
                    activity.finish();
                } else {
                    activity.showErrorDialog(Integer.valueOf(1), Integer.valueOf(R.string.dialog_error_title),
                            Integer.valueOf(R.string.generic_error_you_cannot_logout_with_active_booking_force_logout));
                }
                break;

            case R.id.button_push_log:

                ((MenuCallback) getTargetFragment()).showPushLog();
                break;

            case R.id.button_event_log:

                ((MenuCallback) getTargetFragment()).showEventLog();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {

        switch (v.getId()) {

            case R.id.button_logout:

                // Forced logout. On failure nothing is shown, and the driver stays on the menu.
                if (DriverStateManager.getInstance(application).logoutWithForce(true)) {
                    ActivityRedirector.redirect(getActivity(), AccountsActivity.class);
                    activity.finish();
                }
                // Consumed, so the release does not also fire the click's logout.
                return true;
            default:
                break;
        }
        // Other buttons leave the long click unconsumed, so the view's click may still fire on
        // release.
        return false;
    }
}
