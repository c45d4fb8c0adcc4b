package com.iflytek.ui.create.fragment;

import android.content.DialogInterface;

/** The text-to-speech page's save dialog closed: the page lets go of it. */
class SaveWorkListener implements DialogInterface.OnDismissListener {

	private final TTSFragment mFragment;

	SaveWorkListener(TTSFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (mFragment.saveWorkDialog == dialog) {
			mFragment.saveWorkDialog = null;
		}
	}
}
