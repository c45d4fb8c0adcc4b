package com.iflytek.ui;

import java.util.TimerTask;

/** One turn of the splash pictures, on the UI thread; after the last picture the home opens. */
class SlideTimerTask extends TimerTask {

	private final SplashSlideTimer mTimer;

	SlideTimerTask(SplashSlideTimer timer) {
		mTimer = timer;
	}

	@Override
	public void run() {
		final SplashActivity activity = mTimer.activity;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activity.isFinishing()) {
					return;
				}
				int next = activity.mViewPager.getCurrentItem() + 1;
				if (next < activity.actualPageCount) {
					activity.mViewPager.setCurrentItem(next, true);
				} else {
					mTimer.stop();
					activity.enterHomeWithLocalPush();
				}
			}
		});
	}
}
