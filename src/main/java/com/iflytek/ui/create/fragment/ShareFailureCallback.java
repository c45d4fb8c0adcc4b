package com.iflytek.ui.create.fragment;

import com.iflytek.control.dialog.ShareCancelListener;

/** The text-to-speech work's share dialog closed without a target. */
class ShareFailureCallback implements ShareCancelListener {

	private final TTSFragment mFragment;

	ShareFailureCallback(TTSFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public void onCancelShare() {
		mFragment.shareInProgress = false;
	}
}
