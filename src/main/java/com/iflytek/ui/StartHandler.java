package com.iflytek.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * The splash's start-up steps, posted from its onCreate: 0 runs the start-up work
 * (initOnStart), 1 the start-up sound on the UI thread (postStartTask), 2 opens the page of the
 * push message the app was started from (enterMessagePage).
 */
class StartHandler extends Handler {

	private final WeakReference<SplashActivity> mActivity;

	StartHandler(SplashActivity activity) {
		super(Looper.getMainLooper());
		mActivity = new WeakReference<SplashActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		SplashActivity activity = mActivity.get();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		switch (msg.what) {
		case 0:
			activity.initOnStart();
			break;
		case 1:
			activity.postStartTask();
			break;
		case 2:
			activity.enterMessagePage();
			break;
		default:
			break;
		}
	}
}
