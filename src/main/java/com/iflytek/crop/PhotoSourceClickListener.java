package com.iflytek.crop;

import android.content.DialogInterface;

/** The photo source choices: 0 takes a photo, 1 picks from the albums. */
public class PhotoSourceClickListener implements DialogInterface.OnClickListener {

	private final PhotoPickerHelper helper;

	public PhotoSourceClickListener(PhotoPickerHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			helper.takePhoto();
		} else if (which == 1) {
			helper.pickPhotos();
		}
	}
}
