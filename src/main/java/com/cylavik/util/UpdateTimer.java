/*
 * Base for repeating callbacks: subclasses implement onTick, which TimerTickRunnable calls on the
 * handler and reposts every getInterval milliseconds while state is 1. State 0 means stopped and 2
 * means paused. start and resume move those to 1, and stop removes any pending tick.
 */
package com.cylavik.util;

import logging.Logger;

import android.os.Handler;

import java.util.Date;

public abstract class UpdateTimer {
	public Boolean running = false;
	protected int state = 0;
	protected Date startTime = null;
	/**
	 * The handler is bound to the looper of the thread that constructs the timer, so ticks run on
	 * that thread.
	 */
	Handler handler = new Handler();
	private Runnable tickRunnable = new TimerTickRunnable(this);

	protected long getInterval() {
		return 1000L;
	}

	public void start() {
		switch (state) {
			case 0:
				state = 1;
				running = true;
				startTime = new Date();
				// The first tick waits one full interval, while resume ticks at once.
				handler.postDelayed(tickRunnable, getInterval());
				break;
			case 2:
				resume();
				break;
			default:
				Logger.log("[WEBNET TIMER] Update timer is already ticking!");
		}
	}

	public void stop() {
		Logger.debug("[WEBNET TIMER] stopUpdateTimer called");
		state = 0;
		running = false;
		handler.removeCallbacks(tickRunnable);
	}

	public void restart() {
		stop();
		start();
	}

	public void resume() {
		if (state == 2) {
			state = 1;
			handler.postDelayed(tickRunnable, 0);
		}
	}

	public abstract void onTick();

}
