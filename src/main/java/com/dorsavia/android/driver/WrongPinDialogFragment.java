package com.dorsavia.android.driver;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import mx.com.taxiseguro.android.driver.R;

/**
 * For wrong PIN indication.
 */
public class WrongPinDialogFragment extends DialogFragment {

    /**
     * Creates new instance.
     * @return The new fragment.
     */
    public static WrongPinDialogFragment newInstance() {
        // Takes no arguments; the title and message come from fixed string resources.
        return new WrongPinDialogFragment();
    }

    /**
     * Creates the new dialog.
     * @param savedInstanceState Nothing here.
     * @return The instantiated dialog.
     */
    @Override
    public Dialog onCreateDialog( final Bundle savedInstanceState ) {

        // Built in onCreateDialog so the fragment manager can recreate the dialog, for example
        // after rotation.
        return new AlertDialog.Builder( getActivity() )
                .setTitle( R.string.pin_wrong_pin_title )
                .setMessage( R.string.pin_wrong_pin_message )
                .setPositiveButton( R.string.dialog_button_ok, new WrongPinDismissListener( this ) )
                .create();
    }

}
