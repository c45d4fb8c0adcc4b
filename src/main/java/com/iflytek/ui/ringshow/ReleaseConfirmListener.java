package com.iflytek.ui.ringshow;

import com.iflytek.control.dialog.ConfirmClickListener;
import com.iflytek.http.releaseringshow.RingShowReleaseManager;
import com.iflytek.http.releaseringshow.RingShowReleaseTask;
import com.iflytek.ui.KuRingManagerService;

/**
 * The last ring show failed to upload: "放弃上一个，上传本次" drops it and releases this one;
 * "继续上传" uploads the last one again and leaves this page.
 */
class ReleaseConfirmListener implements ConfirmClickListener {

	private final ReleaseRingShowActivity activity;

	ReleaseConfirmListener(ReleaseRingShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClickOk() {
		RingShowReleaseManager.getInstance().removeTask();
		activity.submitRelease();
	}

	@Override
	public void onClickCancel() {
		RingShowReleaseTask task = RingShowReleaseManager.getInstance().currentTask;
		if (task != null) {
			KuRingManagerService.retryRingShowRelease(activity, task.item.id);
		}
		activity.stopPlaybackIfCurrent();
		activity.finish();
	}
}
