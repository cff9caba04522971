package com.crashlytics.android.answers;

/**
 * Stands for Crashlytics Answers' LoginEvent: a login attempt, its method and outcome, for the log.
 */
public class LoginEvent {

    private String method;
    private boolean success;

    public LoginEvent putMethod(String method) {
        this.method = method;
        return this;
    }

    public LoginEvent putSuccess(boolean success) {
        this.success = success;
        return this;
    }

    @Override
    public String toString() {
        return "login method=" + method + " success=" + success;
    }
}
