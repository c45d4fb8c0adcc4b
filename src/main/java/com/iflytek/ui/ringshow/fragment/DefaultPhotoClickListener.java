package com.iflytek.ui.ringshow.fragment;

import android.view.View;

/** A tap on the default picture (no photo chosen yet) asks for photos. */
class DefaultPhotoClickListener implements View.OnClickListener {

	private final RingShowPhotosFragment fragment;

	DefaultPhotoClickListener(RingShowPhotosFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.showAddPhotoDialog();
	}
}
