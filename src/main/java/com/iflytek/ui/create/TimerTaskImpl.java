package com.iflytek.ui.create;

import java.util.TimerTask;

/** The recording clock's tick: reports the seconds recorded, then counts one more. */
class TimerTaskImpl extends TimerTask {

	private final TimerHandler mHandler;

	TimerTaskImpl(TimerHandler handler) {
		mHandler = handler;
		// a new segment goes on from what is recorded already (0 after a restart)
		mHandler.mTime = handler.this$0.mDuration;
	}

	@Override
	public void run() {
		mHandler.this$0.onTimer(mHandler.mTime);
		mHandler.mTime += 1;
	}
}
