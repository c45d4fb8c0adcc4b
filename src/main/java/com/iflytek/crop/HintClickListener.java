package com.iflytek.crop;

import android.view.View;

/** A tap on the floating hint closes it. */
class HintClickListener implements View.OnClickListener {

	private final SelectPhotoActivity activity;

	HintClickListener(SelectPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.popInfoText.clearAnimation();
		activity.popInfoText.setVisibility(View.GONE);
	}
}
