package com.iflytek.crop;

/** Hears a tap on a photo of the photo list. */
public interface PhotoSelectHelper {

	void onPhotoClick(PhotoInfo photo, FourPhotosViewHolder holder);
}
