/*
 * Lazily created singleton that fans each push message out to every registered handler. dispatch
 * posts one PushMessageRunnable per handler to a main-thread Handler. The handlers therefore run
 * later on the main thread, in registration order, not on the caller's thread.
 */
package com.dorsavia.android.driver.state;

import android.os.Handler;
import android.os.Looper;

import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.model.PushMessageData;

import java.util.ArrayList;

public final class PushMessageDispatcher {

  private static volatile PushMessageDispatcher instance = null;
  private WebnetApplication application = null;
  /**
   * Bound to the main Looper, so every push callback runs on the main thread whichever thread
   * creates the first instance.
   */
  protected Handler handler = new Handler(Looper.getMainLooper());
  /**
   * Raw list of PushMessageHandler that holds each handler at most once; it is read and changed
   * without synchronization.
   */
  private ArrayList listeners = new ArrayList();

  public static PushMessageDispatcher getInstance(WebnetApplication app) {
    if (instance == null) {
      synchronized (PushMessageDispatcher.class) {
        if (instance == null) {
          instance = new PushMessageDispatcher(app);
        }
      }
    }
    return instance;
  }

  private PushMessageDispatcher(WebnetApplication app) {
    this.application = app;
  }

  public void dispatch(PushMessageData pmd) {
    // The list is read at dispatch time. A handler registered afterwards misses this message,
    // while one unregistered after posting still receives it.
    for (int i = 0; i < listeners.size(); i++) {
      PushMessageHandler pmh = (PushMessageHandler)listeners.get(i);
      handler.post(new PushMessageRunnable(this, pmh, pmd));
    }
  }

  public void register(PushMessageHandler handler) {
    // Duplicate registrations are ignored, so a handler gets each message once.
    if (!listeners.contains(handler)) {
      listeners.add(handler);
    }
  }

  public void unregister(PushMessageHandler handler) {
    // Unregistering a handler that is not in the list does nothing.
    int idx = listeners.indexOf(handler);
    if (idx != -1) {
      listeners.remove(idx);
    }
  }
}
