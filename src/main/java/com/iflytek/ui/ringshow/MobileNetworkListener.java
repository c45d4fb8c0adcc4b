package com.iflytek.ui.ringshow;

import com.iflytek.control.dialog.ConfirmClickListener;

/** On mobile data: "取消" keeps the page, "继续上传" releases the show. */
class MobileNetworkListener implements ConfirmClickListener {

	private final ReleaseRingShowActivity activity;

	MobileNetworkListener(ReleaseRingShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClickOk() {
	}

	@Override
	public void onClickCancel() {
		activity.finishWithResult();
	}
}
