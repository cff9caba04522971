/*
 * Delivers one push message to one handler when it is run. The pair is bound at construction, so
 * each posted runnable keeps its own handler and message.
 */
package com.dorsavia.android.driver.state;

import com.dorsavia.android.driver.model.PushMessageData;

public class PushMessageRunnable implements Runnable {
  final PushMessageDispatcher owner;
  protected PushMessageHandler handler;
  protected PushMessageData data;

  public PushMessageRunnable(PushMessageDispatcher d, PushMessageHandler h, PushMessageData pmd) {
    owner = d;
    handler = h;
    data = pmd;
  }

  @Override
  public void run() {
    handler.onPushMessage(data);
  }
}
