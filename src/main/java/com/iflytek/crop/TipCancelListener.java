package com.iflytek.crop;

/** After the crop tip, the picker shows its floating hint. */
class TipCancelListener {

	private final SelectPhotoActivity activity;

	TipCancelListener(SelectPhotoActivity activity) {
		this.activity = activity;
	}

	void onTipClosed() {
		SelectPhotoActivity.markTipChecked(activity);
		activity.showCropTip();
	}
}
