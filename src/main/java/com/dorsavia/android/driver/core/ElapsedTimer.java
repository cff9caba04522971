/*
 * Measures accumulated wall-clock time through start, pause and stop, with state 0 stopped, 1
 * running and 2 paused; elapsedMillis holds the closed spans and startTime opens the current one.
 */
package com.dorsavia.android.driver.core;

public class ElapsedTimer {
    final WebnetApplication application;
    long startTime;
    long elapsedMillis;
    int state;


    public ElapsedTimer(WebnetApplication application) {
        this.application = application;
        state = 0;
    }

    public void reset() {
        startTime = 0;
        elapsedMillis = 0;
        state = 0;
    }

    /**
     * The open span counts only while running; for example, 3000 ms banked plus a run started 500
     * ms ago gives 3500.
     */
    public long getElapsedTime() {
        long elapsed = elapsedMillis;
        if (state == 1) {
            elapsed += System.currentTimeMillis() - startTime;
        }
        return elapsed;
    }

    /**
     * A second start while running is ignored, so the span keeps its first start time; from paused
     * or stopped it opens a new span on top of the banked time.
     */
    public void start() {
        if (state != 1) {
            startTime = System.currentTimeMillis();
            state = 1;
        }
    }

    /**
     * From paused, pause has already banked the span, so only the state is cleared; stop keeps
     * elapsedMillis, and only reset zeroes it.
     */
    public void stop() {
        if (state != 0) {
            if (state == 2) {
                // no-op
            } else {
                elapsedMillis += System.currentTimeMillis() - startTime;
            }
            state = 0;
        }
    }

    public void pause() {
        if (state == 1) {
            elapsedMillis += System.currentTimeMillis() - startTime;
            state = 2;
        } else {
            // no-op
        }
    }

    public int getState() {
        // 0 = stopped
        // 1 = running
        // 2 = paused
        return state;
    }
}
