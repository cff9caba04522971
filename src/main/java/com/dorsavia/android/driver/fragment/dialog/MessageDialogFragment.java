/*
 * Builds a one-button message dialog. The static factories store its title, body, button text and
 * colour type in the argument bundle, and setupViews reads that bundle back. setupViews also wires
 * the OK button to a listener that notifies the target fragment and then dismisses the dialog.
 */
package com.dorsavia.android.driver.fragment.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cylavik.util.AppUtils;

import mx.com.taxiseguro.android.driver.R;

public class MessageDialogFragment extends BaseDialogFragment {

    public static MessageDialogFragment newInstance(int type, String title, String msg) {
        return newInstance(type, title, msg, null);
    }

    /**
     * Stores all four values under the keys that setupViews reads back: "type", "title", "msg" and
     * "button". A null btnTxt is stored as is and later replaced by the default OK label.
     */
    public static MessageDialogFragment newInstance(int type, String title, String msg, String btnTxt) {
        MessageDialogFragment fragment = new MessageDialogFragment();

        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("title", title);
        args.putString("msg", msg);
        args.putString("button", btnTxt);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_fragment;
    }

    @Override
    protected void setupViews(View view) {
        Button btnOk = (Button) view.findViewById(R.id.dialog_button_ok);
        btnOk.setOnClickListener(new MessageDialogOkListener(this));

        Bundle args = getArguments();
        int color;
        // The type picks the title colour: 0 gives dialogOkBg, 1 gives dialogErrorBg, and any
        // other value, for example 2, gives dialogDefaultBg. A missing type key reads as 0.
        switch (args.getInt("type", 0)) {
            case 0:
                color = R.color.dialogOkBg;
                break;
            case 1:
                color = R.color.dialogErrorBg;
                break;
            default:
                color = R.color.dialogDefaultBg;
                break;
        }

        ((TextView) view.findViewById(R.id.dialog_title)).setTextColor(getResources().getColor(color));
        AppUtils.setTextById(view, R.id.dialog_title, args.getString("title"));
        AppUtils.setTextById(view, R.id.dialog_body, args.getString("msg"));
        btnOk.setText(args.getString("button") != null ? args.getString("button") : getString(R.string.dialog_button_ok));
    }
}
