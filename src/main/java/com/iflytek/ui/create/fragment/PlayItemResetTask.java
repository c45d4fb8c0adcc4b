package com.iflytek.ui.create.fragment;

import java.io.File;

/** The text-to-speech page starts over: the kept reading of its text is deleted (off the UI thread). */
class PlayItemResetTask implements Runnable {

	private final TTSFragment mFragment;

	PlayItemResetTask(TTSFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public void run() {
		String path = mFragment.getTTSCachePath();
		if (path != null) {
			new File(path).delete();
		}
	}
}
