/*
 * Runs one countdown tick for a TimeoutButton: updates its warning blink, decrements
 * remainingTicks and, every divider ticks, value, notifies the listener, reposts itself while
 * value is positive, and requests a redraw.
 */
package com.cylavik.widget;

class CountdownTask implements Runnable {

    final TimeoutButton button;

    CountdownTask(TimeoutButton button) {
        this.button = button;
    }

    @Override
    public void run() {
        if (button.warnThreshold > 0) {
            if (button.value <= button.warnThreshold) {
                button.blinkCounter++;

                // onWarn fires once until setValue clears the flag; the flag is set only when a
                // listener exists.
                if (!button.timeoutNotified) {
                    if (button.onTimeoutListener != null) {
                        button.onTimeoutListener.onWarn();
                        button.timeoutNotified = true;
                    }
                }

                // does it need blinking?
                if (button.blinkCounter % button.blinkInterval == 0) {
                    // With blinkInterval 8 and divider 4, so 250 ms ticks, the gauge color flips
                    // every 2 seconds.
                    button.warnBlinkOn = !button.warnBlinkOn;
                }
            } else {
                button.warnBlinkOn = false;
            }
        } else {
            button.warnBlinkOn = false;
        }

        if (button.value >= 0) {
            button.remainingTicks--;
            // With divider 4, value drops on every fourth tick; once it reaches 0, nothing is
            // reposted.
            if (button.remainingTicks % button.divider == 0) {
                button.value--;
                if (button.onTimeoutListener != null) {
                    button.onTimeoutListener.onTick(button.value);
                }
                if (button.value == 0) {
                    if (button.onTimeoutListener != null) {
                        button.warnBlinkOn = false;
                        button.onTimeoutListener.onFinish();
                    }
                }
            }

            if (button.value > 0) {
                button.handler.postDelayed(this, 1000 / button.divider);
            }
        }

        button.invalidate();
    }
}
