package com.iflytek.ui;

import android.content.Intent;

/**
 * Shows the free DIY ring offer (broadcasts it to the screens) unless the offer was cancelled after
 * this was posted.
 */
class ShowFreeDiyRingRunnable implements Runnable {

	private final KuringBgHttpRequestManager mManager;
	private final int mGeneration;

	ShowFreeDiyRingRunnable(KuringBgHttpRequestManager manager) {
		mManager = manager;
		mGeneration = manager.freeDiyRingGeneration;
	}

	@Override
	public void run() {
		if (mGeneration == mManager.freeDiyRingGeneration && KuringBgHttpRequestManager.freeDiyRingData != null) {
			Intent intent = new Intent(KuringBgHttpRequestManager.ACTION_SHOW_FREE_DIY_RING);
			intent.putExtra("data", KuringBgHttpRequestManager.freeDiyRingData);
			intent.setPackage(mManager.context.getPackageName());
			mManager.context.sendBroadcast(intent);
		}
	}
}
