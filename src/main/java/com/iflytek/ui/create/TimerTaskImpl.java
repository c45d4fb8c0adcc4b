package com.iflytek.ui.create;

import java.util.TimerTask;

/** The recording clock's tick: reports the seconds recorded, then counts one more. */
class TimerTaskImpl extends TimerTask {

	private final TimerHandler mHandler;

	TimerTaskImpl(TimerHandler handler) {
		mHandler = handler;
		// a new segment goes on from what is recorded already (0 after a restart)
		mHandler.mTime = handler.mFragment.mDuration;
	}

	@Override
	public void run() {
		mHandler.mFragment.onTimer(mHandler.mTime);
		mHandler.mTime += 1;
	}
}
