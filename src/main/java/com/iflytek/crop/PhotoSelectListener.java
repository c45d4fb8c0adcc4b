package com.iflytek.crop;

/** Taps on the picker's strip of picked photos (PhotoSelectAdapter). */
public interface PhotoSelectListener {

	void onPhotoClick(int position);

	void onRemove(int position);
}
