/*
 * Forwards every click on the view it is attached to to finishSelection of the SelectPhotoActivity
 * given at construction.
 */
package com.iflytek.crop;

import android.view.View;

/** "完成" hands the picked photos back. */
class CompleteClickListener implements View.OnClickListener {

	private final SelectPhotoActivity activity;

	CompleteClickListener(SelectPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finishSelection();
	}
}
