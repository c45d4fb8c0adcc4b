package com.iflytek.ui;

import java.util.Timer;
import java.util.TimerTask;

/** Turns the splash pictures every period ms (the task is a SlideTimerTask). */
class SplashSlideTimer {

	final SplashActivity activity;
	long period;
	Timer timer;
	TimerTask task;

	SplashSlideTimer(SplashActivity activity) {
		this.activity = activity;
	}

	void stop() {
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
