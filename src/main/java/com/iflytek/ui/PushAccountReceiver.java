package com.iflytek.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Hears "update_baidu_push_account" (the push channel is known) and tells the server. */
class PushAccountReceiver extends BroadcastReceiver {

	private final KuRingManagerService mService;

	PushAccountReceiver(KuRingManagerService service) {
		mService = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (mService.helper != null) {
			mService.helper.updatePushAccount(60);
		}
	}
}
