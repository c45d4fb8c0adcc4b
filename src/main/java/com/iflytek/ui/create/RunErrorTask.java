package com.iflytek.ui.create;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.create.runnable.RunListener;

/** A background job of the record screen failed, on the UI thread. */
class RunErrorTask implements Runnable {

	private final RecordRingFragment mFragment;
	private final int mVoicerId;

	RunErrorTask(RecordRingFragment fragment, int voicerId) {
		mFragment = fragment;
		mVoicerId = voicerId;
	}

	@Override
	public void run() {
		mFragment.dismissWaitDialog();
		mFragment.onPlayerError(null);
		mFragment.toast(mVoicerId == RunListener.ENCODE_ID ? R.string.create_encode_failed
				: R.string.create_voice_change_failed);
	}
}
