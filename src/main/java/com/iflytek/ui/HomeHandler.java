package com.iflytek.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.ui.helper.RingPlayerHelper;

import java.lang.ref.WeakReference;

/**
 * The home's messages: 0 a new unread message count (arg1), 1 the push binding's check a minute
 * after push started, 3 push's start has settled, 4 the version check's offer after the tabs are
 * up, 8 the "mine" tip after a resume.
 */
class HomeHandler extends Handler {

	private final WeakReference<HomeTabFragmentActivity> mActivity;

	HomeHandler(HomeTabFragmentActivity activity) {
		super(Looper.getMainLooper());
		mActivity = new WeakReference<HomeTabFragmentActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		HomeTabFragmentActivity activity = mActivity.get();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		switch (msg.what) {
		case 0:
			RingPlayerHelper.getInstance().setMessageCount(msg.arg1, true);
			activity.updateNewTip();
			break;
		case 1:
			HomeTabFragmentActivity.bindPushUserChannel(activity);
			break;
		case 3:
			HomeTabFragmentActivity.resetPushStarting(activity);
			break;
		case 4:
			HomeTabFragmentActivity.showUpgradeIfNeeded(activity);
			break;
		case 8:
			activity.updateNewTip();
			break;
		}
	}
}
