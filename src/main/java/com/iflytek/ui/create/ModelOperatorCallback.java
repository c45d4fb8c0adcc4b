package com.iflytek.ui.create;

import com.iflytek.ui.create.runnable.VoiceModelRunnable;
import com.iflytek.voicemodel.VoiceFileUtil;

/** A voice model made for playing: it is played (on the UI thread). */
class ModelOperatorCallback implements VoiceModelRunnable.Callback {

	private final RecordRingFragment mFragment;
	private final String mFile;

	ModelOperatorCallback(RecordRingFragment fragment, String file) {
		mFragment = fragment;
		mFile = file;
	}

	@Override
	public void onComplete(String file) {
		mFragment.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 2: a voice model
				mFragment.play(2, mFile, true);
			}
		});
	}

	@Override
	public void onError(int code) {
		VoiceFileUtil.deleteFile(mFile);
		mFragment.runOnUiThread(new RunErrorTask(mFragment, 0));
	}
}
