package com.dorsavia.android.driver.fragment.dialog;

/**
 * A callback for receiving dialogs user response events
 */
public interface YesNoListener {

    //region Public interface

    /**
     * Callback for the Yes button click
     * 
     * @param dialogId dialog id
     */
    void onYes(int dialogId);

    /**
     * Callback for the No button click
     * 
     * @param dialogId dialog id
     */
    void onNo(int dialogId);

    //endregion
}
