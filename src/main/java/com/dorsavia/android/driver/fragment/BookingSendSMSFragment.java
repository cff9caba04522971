/*
 * Reads the booking SMS string array, wraps each string with its array index as an entry, and
 * gives the entries with this fragment to SendSmsAdapter on the list; the host activity, taken on
 * attach, is kept as the listener.
 */
package com.dorsavia.android.driver.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.dorsavia.android.driver.core.BaseFragment;
import com.dorsavia.android.driver.listener.SmsSelectionListener;

import java.util.ArrayList;

import mx.com.taxiseguro.android.driver.R;

/**
 * The predefined SMS messages; the chosen one's id goes to the host (SmsSelectionListener).
 */
public class BookingSendSMSFragment extends BaseFragment {

  SmsSelectionListener smsListener;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The cast throws ClassCastException unless every host activity implements
    // SmsSelectionListener.
    smsListener = (SmsSelectionListener) activity;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.booking_send_sms_fragment;
  }

  @Override
  protected void bindViews(View v) {
    String[] labels = getResources().getStringArray(R.array.booking_sms_messages);
    ArrayList<SendSmsEntry> entries = new ArrayList<SendSmsEntry>();
    // The index is the entry id, so reordering the string array changes which id each message
    // reports.
    for (int i = 0; i < labels.length; i++) {
      entries.add(new SendSmsEntry(this, i, labels[i]));
    }
    ((ListView) v.findViewById(R.id.list)).setAdapter(new SendSmsAdapter(this, getActivity(), 0, entries));
  }
}
