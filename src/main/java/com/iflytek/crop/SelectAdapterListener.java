package com.iflytek.crop;

/** The strip of picked photos: a tap crops the photo by hand, the remove mark unpicks it. */
class SelectAdapterListener implements PhotoSelectListener {

	private final SelectPhotoActivity activity;

	SelectAdapterListener(SelectPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPhotoClick(int position) {
		SelectPhotoActivity.showCropAt(activity, position);
	}

	@Override
	public void onRemove(int position) {
		SelectPhotoActivity.removeSelectedAt(activity, position);
	}
}
