/*
 * Shows a two-button yes/no dialog and reports the user's choice to the hosting activity; the
 * factories set its title, message and optional yes-button text as arguments. The activity is cast
 * to YesNoListener on attach and receives the stored dialog id, so one listener can tell several
 * dialogs apart. Each handled click then dismisses the dialog.
 */
package com.dorsavia.android.driver.fragment.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.cylavik.util.AppUtils;

import mx.com.taxiseguro.android.driver.R;

public class YesNoDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    public static YesNoDialogFragment newInstance(int dialogId, String title, String msg) {
        return newInstance(dialogId, title, msg, null);
    }

    /**
     * The dialogId is echoed back in onYes or onNo, so callers give each question a distinct id.
     */
    public static YesNoDialogFragment newInstance(int dialogId, String title, String msg, String buttonTxt) {
        YesNoDialogFragment fragment = new YesNoDialogFragment();

        Bundle args = new Bundle();
        args.putInt("id", dialogId);
        args.putString("title", title);
        args.putString("msg", msg);
        args.putString("button", buttonTxt);
        fragment.setArguments(args);

        return fragment;
    }

    //region Class members

    protected YesNoListener listener = null;

    //endregion

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_yes_no_fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement YesNoListener, otherwise this cast throws
        // ClassCastException while attaching.
        listener = (YesNoListener)activity;
    }

    @Override
    protected void setupViews(View view) {
        // Both buttons share this fragment as their click handler, and onClick tells them apart by
        // view id.
        int ids[] = {
                R.id.dialog_button_yes,
                R.id.dialog_button_no
        };

        for (int id : ids) {
            view.findViewById(id).setOnClickListener(this);
        }

        Bundle args = getArguments();
        AppUtils.setTextById(view, R.id.dialog_title, args.getString("title"));
        AppUtils.setTextById(view, R.id.dialog_body, args.getString("msg"));
        // A null buttonTxt keeps the layout's yes label.
        if (args.getString("button") != null) {
            AppUtils.setTextById(view, R.id.dialog_button_yes, args.getString("button"));
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks from any other view match no case and fall through with no callback and no
        // dismiss.
        switch (view.getId()) {
            case R.id.dialog_button_yes:
                Bundle args = getArguments();
                listener.onYes(args.getInt("id"));
                dismiss();
                break;
            case R.id.dialog_button_no:
                args = getArguments();
                listener.onNo(args.getInt("id"));
                dismiss();
                break;
        }
    }
}
