package com.iflytek.ui.create.fragment;

import com.iflytek.control.dialog.ShareListener;
import com.iflytek.ui.helper.StatHelper;

/** The text-to-speech work's share went to a target. */
class ShareSuccessCallback implements ShareListener {

	private final TTSFragment mFragment;

	ShareSuccessCallback(TTSFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public void onShareSuccess(int target) {
		mFragment.shareInProgress = true;
		if (mFragment.ttsTemplate != null) {
			StatHelper.getInstance().analyseDiyStat("1", mFragment.ttsTemplate.ttsid, mFragment.ttsTemplate.name,
					mFragment.workNo, mFragment.audioUrl, mFragment.workTitle, "8");
		}
	}
}
