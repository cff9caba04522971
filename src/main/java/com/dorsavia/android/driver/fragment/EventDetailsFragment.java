/*
 * Shows a single event log entry and lets the driver copy it to the clipboard or send it through
 * any app that accepts shared text. The entry comes from the fragment arguments in onCreate and is
 * shown when the views are bound. The copy and mail buttons both build their text in
 * buildShareText.
 */
package com.dorsavia.android.driver.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import com.dorsavia.android.driver.core.BaseFragment;
import com.dorsavia.android.driver.model.EventData;
import com.cylavik.util.AppUtils;
import com.cylavik.util.ToastUtils;

import java.util.Date;

import mx.com.taxiseguro.android.driver.R;

/**
 * Event log entry viewer/copier/mailer
 *
 */
public final class EventDetailsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set from the arguments in onCreate, before bindViews and the click handlers read it.
     */
    protected EventData event;

    @Override
    protected int getLayoutId() {
        return R.layout.event_log_details_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments must contain an "event" parcelable, because bindViews and buildShareText
        // use it without a null check.
        event = getArguments().getParcelable("event");
    }

    @Override
    protected void bindViews(View target) {

        // populate date and event
        ((TextView) target.findViewById(R.id.date)).setText(formatTimestamp(event.getDate().getTime()));
        ((TextView) target.findViewById(R.id.event)).setText(event.getEvent());

        // bind buttons
        for (int id : new int[]{ R.id.button_copy, R.id.button_mail }) {
            target.findViewById(id).setOnClickListener(this);
        }
    }

    protected String buildShareText() {

        // The result is a "Created at" line with the current time, then a blank line, then the
        // entry's timestamp line, then the event text.
        String dbg = "Created at " + formatTimestamp(new Date().getTime()) + "\n";
        dbg += "\n";

        dbg += formatTimestamp(event.getDate().getTime()) + "\n";

        dbg += event.getEvent();

        return dbg;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.button_copy: {
                ((ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE)).setText(buildShareText());
                ToastUtils.showOkRes(R.string.debug_data_copied_to_clipboard);
                break;
            }

            case R.id.button_mail: {

                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("text/plain");
                emailIntent.putExtra(Intent.EXTRA_TEXT, buildShareText());
                // A fragment may start the chooser without an activity task of its own, and the
                // flag lets the target app open in a new task.
                emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Any failure to start the chooser is caught and shown as an error toast, so the
                // fragment stays open.
                try {
                    startActivity(Intent.createChooser(emailIntent, getString(R.string.appinfo_mail_chooser_title)));
                } catch (Exception exc) {
                    ToastUtils.showErrorRes(R.string.appinfo_mail_failed_to_launch_mail_app);
                }

                break;
            }

            default:
                break;
        }
    }

    /**
     * The result is the absolute date and an age in brackets. An entry 45 000 ms old gives delta
     * 45000, which is under 60000, so the bracket shows "45s ago". At one minute or more, the
     * relative text from AppUtils is used instead. Because of Math.abs, a time 45 s in the future
     * also shows "45s ago".
     */
    protected String formatTimestamp(Long dt) {

        String s = AppUtils.formatDateLong(dt, "yyyy-MM-dd HH:mm:ss") + " (";

        Long delta = Math.abs(dt - System.currentTimeMillis());

        if (delta >= 60000L) {
            s += AppUtils.formatRelativeTime(dt).substring(1); // skip the first character
        } else {
            s += (delta / 1000L) + "s";
        }

        s += " ago)";

        return s;
    }
}
