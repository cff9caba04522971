package com.crashlytics.android.answers;

import logging.Logger;

/**
 * Stands for Crashlytics Answers, the usage analytics: each event is written to the log and
 * nothing more is done with it.
 */
public final class Answers {

    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Logger.debug("[ANSWERS] " + event);
    }

    public void logLogin(LoginEvent event) {
        Logger.debug("[ANSWERS] " + event);
    }
}
