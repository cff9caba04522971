/*
 * Callbacks for a countdown: a one-time warning, value changes and finish.
 */
package com.cylavik.widget;

public interface TimeoutListener {

    void onWarn();

    void onTick(int tick);

    void onFinish();
}
