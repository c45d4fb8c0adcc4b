package com.iflytek.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The splash's receiver: once the server's uid is saved (KuringBgHttpRequestManager.ACTION_QUERY_UID)
 * the push account is bound to it. The splash pictures' download (SplashImageDownloader) is for the
 * next start; this start keeps the page it shows.
 */
class PushBroadcastReceiver extends BroadcastReceiver {

	private final SplashActivity mActivity;

	PushBroadcastReceiver(SplashActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (KuringBgHttpRequestManager.ACTION_QUERY_UID.equals(intent.getAction())) {
			KuRingManagerService.updateBaiduPushAccount(mActivity);
		}
	}
}
