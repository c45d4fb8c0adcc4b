/*
 * Wraps a java.util.Timer that runs TimerTaskImpl at once and then every mTimeInterval seconds for
 * RecordRingFragment; start cancels any earlier timer first, so only one schedule runs.
 */
package com.iflytek.ui.create;

import java.util.Timer;
import java.util.TimerTask;

public class TimerHandler {
	
	double mTime;
	Timer mMyTimer;
	
	private int mTimeInterval = 1;
	private TimerTask mTask;
	
	boolean mHasCutDownTip;//判断是否已经进行过倒计时
	
	final RecordRingFragment mFragment;
	
	public TimerHandler(final RecordRingFragment recordRingFragment) {
		super();
		mFragment = recordRingFragment;
		mTime = 0.0;
		mTimeInterval = 1;
		mHasCutDownTip = false;
	}
	
	public void setHasCutDownTip(boolean hasCutDownTip){
		mHasCutDownTip = hasCutDownTip;
	}
	
	public void start() {
		cancel();
		mMyTimer = new Timer();
		mTask = new TimerTaskImpl(this);
		mMyTimer.schedule(mTask, 0, mTimeInterval * 1000);
	}

	/**
	 * Does nothing before the first start or after an earlier cancel.
	 */
	public void cancel() {
		if (mTask != null) {
			mMyTimer.cancel();
			mTask.cancel();
			mTask = null;
			mMyTimer = null;
		}
	}

}
