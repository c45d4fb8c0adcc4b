package com.iflytek.ui.create;

import com.iflytek.ui.create.runnable.VoiceModelRunnable;

/** A voice model made for set or share: it is encoded next (on the UI thread). */
class VoiceModelRoleCallback implements VoiceModelRunnable.Callback {

	private final RecordRingFragment mFragment;

	VoiceModelRoleCallback(RecordRingFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public void onComplete(final String file) {
		mFragment.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mFragment.encodePcm(file);
			}
		});
	}

	@Override
	public void onError(int code) {
		mFragment.runOnUiThread(new RunErrorTask(mFragment, 0));
	}
}
