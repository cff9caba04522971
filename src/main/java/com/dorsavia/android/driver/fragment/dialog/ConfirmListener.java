package com.dorsavia.android.driver.fragment.dialog;

/**
 * A callback for receiving a message dialog OK click event
 */
public interface ConfirmListener {

    //region Public interface

    /**
     * Callback for the OK button click
     */
    void onConfirm();

    //endregion
}
