package com.iflytek.ui.ringshow;

import com.iflytek.control.dialog.ConfirmClickListener;

/** "退出" leaves the release page, stopping the ring it plays; "取消" stays. */
class ConfirmExitListener implements ConfirmClickListener {

	private final ReleaseRingShowActivity activity;

	ConfirmExitListener(ReleaseRingShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClickOk() {
		activity.stopPlaybackIfCurrent();
		activity.finish();
	}

	@Override
	public void onClickCancel() {
	}
}
