package com.iflytek.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * The splash's delayed move on (message 0): the home opens, with the page a local push names.
 * When several splash pictures slide, the slide timer opens the home after the last one instead.
 */
class DelayHandler extends Handler {

	private final WeakReference<SplashActivity> mActivity;

	DelayHandler(SplashActivity activity) {
		super(Looper.getMainLooper());
		mActivity = new WeakReference<SplashActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		SplashActivity activity = mActivity.get();
		if (msg.what == 0 && activity != null && !activity.isFinishing() && activity.actualPageCount <= 1) {
			activity.enterHomeWithLocalPush();
		}
	}
}
