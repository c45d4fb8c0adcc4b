package com.iflytek.ui;

import com.cmsc.cmmusic.init.InitCmmInterface;
import com.iflytek.ui.helper.ChinaMobileHelper;

/** Starts the operator's music SDK where this build and the SIM card use it. */
class MiguSdkInitRunnable implements Runnable {

	private final KuringBgHttpRequestManager mManager;

	MiguSdkInitRunnable(KuringBgHttpRequestManager manager) {
		mManager = manager;
	}

	@Override
	public void run() {
		if (ChinaMobileHelper.isCmmEnabled()) {
			InitCmmInterface.initSDK(mManager.context);
		}
	}
}
