package com.dorsavia.android.driver.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Base of the app's dialog fragments: a dialog without a title bar showing the subclass's layout,
 * whose views the subclass sets up.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Return layout id
     */
    protected abstract int getLayoutId();

    /**
     * Sets up the inflated views: texts and click listeners.
     */
    protected abstract void setupViews(View view);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The layout carries its own title view.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        setupViews(view);
        return view;
    }
}
