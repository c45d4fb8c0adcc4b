package com.iflytek.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Hears that the user's DIY status changed and asks for the user's details again. */
class StateChangeReceiver extends BroadcastReceiver {

	private final KuRingManagerService mService;

	StateChangeReceiver(KuRingManagerService service) {
		mService = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (KuRingManagerService.DIY_STATUS_CHANGED_ACTION.equals(intent.getAction()) && mService.helper != null) {
			mService.helper.queryUserInfo(0, true);
		}
	}
}
