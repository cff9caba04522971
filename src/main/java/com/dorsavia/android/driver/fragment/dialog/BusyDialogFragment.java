package com.dorsavia.android.driver.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A modal busy dialog fragment
 */
public class BusyDialogFragment extends DialogFragment {

    //region Class members
    int showDelay = 0;
    //endregion

    //region Public interface

    /**
     * Set the delay before the busy label fades in
     * @param delay in milliseconds
     */
    public void setShowDelay(int delay) {
        // Zero or negative shows the label at once. BusyDialog.show reads this value, so set it
        // before showing.
        showDelay = delay;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new BusyDialog(this, getActivity());
    }

    //endregion
}
