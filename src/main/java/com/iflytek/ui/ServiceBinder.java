package com.iflytek.ui;

import android.os.Binder;

/** The binder of KuRingManagerService: in-process clients reach the service through it. */
class ServiceBinder extends Binder {

	private final KuRingManagerService mService;

	ServiceBinder(KuRingManagerService service) {
		mService = service;
	}

	public KuRingManagerService getService() {
		return mService;
	}
}
