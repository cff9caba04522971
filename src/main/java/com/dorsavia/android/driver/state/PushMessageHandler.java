/*
 * Callback for one push message; PushMessageDispatcher delivers it on the main thread.
 */
package com.dorsavia.android.driver.state;

import com.dorsavia.android.driver.model.PushMessageData;

public interface PushMessageHandler {
  public void onPushMessage(PushMessageData pmd);
}
