package com.iflytek.ui.create;

import android.content.DialogInterface;

/** The record screen's save-and-set dialog closed: the screen lets go of it. */
class SaveAndSetCallback implements DialogInterface.OnDismissListener {

	private final RecordRingFragment mFragment;

	SaveAndSetCallback(RecordRingFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (mFragment.mSaveAndSetdlg == dialog) {
			mFragment.mSaveAndSetdlg = null;
		}
	}
}
