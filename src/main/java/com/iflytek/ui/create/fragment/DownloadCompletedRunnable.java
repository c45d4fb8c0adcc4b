package com.iflytek.ui.create.fragment;

import com.iflytek.ui.helper.CacheDirHelper;

/** The reading is in the download folder (as fileBaseName.mp3): the save dialog sets it. */
class DownloadCompletedRunnable implements Runnable {

	private final TTSFragment mFragment;

	DownloadCompletedRunnable(TTSFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public void run() {
		mFragment.dismissWaitDialog();
		if (mFragment.saveWorkDialog != null) {
			CacheDirHelper.getInstance();
			mFragment.saveWorkDialog.setRingFile(CacheDirHelper.getDownloadDir() + mFragment.fileBaseName + ".mp3");
		}
	}
}
