package com.iflytek.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.iflytek.ringdiyclient.phonerings.R;

/**
 * The Application's message handler on the main thread. 0: coins were added (arg1 the amount),
 * told to the user; 1: the start-up cache is read; 2: onCreate has returned, so the deferred
 * start-up work is posted.
 */
class SelectedPhoto extends Handler {

	/** How long after onCreate the deferred start-up work runs, in ms. */
	static final long DELAY = 500;

	private final MyApplication mApp;

	SelectedPhoto(MyApplication app) {
		super(Looper.getMainLooper());
		mApp = app;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			Toast.makeText(mApp, mApp.getString(R.string.money_added_tip, msg.arg1), Toast.LENGTH_SHORT).show();
			break;
		case 1:
			mApp.cacheReady = true;
			break;
		case 2:
			removeCallbacks(mApp.delayedTask);
			postDelayed(mApp.delayedTask, DELAY);
			break;
		}
	}
}
