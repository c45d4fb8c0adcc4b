package com.iflytek.ui.create;

import com.iflytek.ui.create.runnable.RunListener;

/**
 * A background job of the record screen ended, on the UI thread: an encoding goes on to the set or
 * share it was made for; a voice change is played (made for playing) or encoded (made for set or
 * share).
 */
class RunCompleteTask implements Runnable {

	private final RecordRingFragment mFragment;
	private final int mVoicerId;
	private final String mFile;

	RunCompleteTask(RecordRingFragment fragment, int voicerId, String file) {
		mFragment = fragment;
		mVoicerId = voicerId;
		mFile = file;
	}

	@Override
	public void run() {
		if (mVoicerId == RunListener.ENCODE_ID) {
			mFragment.updateWorkName();
			mFragment.startOperateAfterEncode();
		} else if (mFragment.mVoiceChangForPlay) {
			// 1: a voice change
			mFragment.play(1, mFile, true);
		} else {
			mFragment.encodePcm(mFile);
		}
	}
}
