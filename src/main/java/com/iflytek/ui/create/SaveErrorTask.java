package com.iflytek.ui.create;

import com.iflytek.ringdiyclient.phonerings.R;

/** Saving the recording failed (on the UI thread). */
class SaveErrorTask implements Runnable {

	private final RecordRingFragment mFragment;

	SaveErrorTask(RecordRingFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public void run() {
		mFragment.dismissWaitDialog();
		mFragment.toast(R.string.create_save_failed);
	}
}
