package com.iflytek.ui.ringshow.fragment;

import android.view.View;

/** A tap on "add my picture" asks for photos. */
class AddDiyPicClickListener implements View.OnClickListener {

	private final RingShowPhotosFragment fragment;

	AddDiyPicClickListener(RingShowPhotosFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.showAddPhotoDialog();
	}
}
