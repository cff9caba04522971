package com.cylavik.util;

// Wraps the ticking so the timer's onTick() is called and the next tick is scheduled while running
class TimerTickRunnable implements Runnable {
	final UpdateTimer timer;

	TimerTickRunnable(UpdateTimer aTimer) {
		timer = aTimer;
	}

	@Override
	public void run() {
		timer.onTick();
		if (timer.state == 1) {
			timer.handler.postDelayed(this, timer.getInterval());
		}
	}
}
