package com.iflytek.ui.ringshow;

/** Taps on the release page's photo strip (PhotoListAdapter). */
public interface PhotoSelectListener {

	void onPhotoClick(int position);

	void onRemovePhoto(int position);

	void onAddPhoto();
}
