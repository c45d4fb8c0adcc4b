package com.iflytek.crop;

/** Hands a processed photo to the picker's handler (message 4100). */
class ProcessListenerImpl implements ProcessListener {

	private final SelectPhotoActivity activity;

	ProcessListenerImpl(SelectPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProcessComplete(boolean success, PhotoProcessInfo info) {
		SelectPhotoActivity.postCropResult(activity, success, info);
	}
}
