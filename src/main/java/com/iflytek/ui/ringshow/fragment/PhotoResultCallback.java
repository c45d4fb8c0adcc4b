package com.iflytek.ui.ringshow.fragment;

import com.iflytek.crop.PhotoPickerHelper;

/** Photos got (a camera photo cropped, or photos picked) join the release page's photos. */
class PhotoResultCallback implements PhotoPickerHelper.Callback {

	private final RingShowPhotosFragment fragment;

	PhotoResultCallback(RingShowPhotosFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCropped(String path) {
		fragment.addPhotos(path);
	}

	@Override
	public void onPhotosPicked(String[] paths) {
		fragment.addPhotos(paths);
	}
}
