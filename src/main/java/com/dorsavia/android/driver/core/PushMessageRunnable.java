/*
 * Wraps one push message so that whatever executes this Runnable later hands it to
 * application.processPushMessage.
 */
package com.dorsavia.android.driver.core;

import com.dorsavia.android.driver.model.PushMessageData;

public class PushMessageRunnable implements Runnable {
    final WebnetApplication application;
    protected PushMessageData message;


    public PushMessageRunnable(WebnetApplication application, PushMessageData message) {
        this.application = application;
        this.message = message;
    }

    @Override
    public void run() {
        application.processPushMessage(message);
    }
}
