package com.iflytek.ui;

import android.content.DialogInterface;

/** The copy warning's key: the splash closes and the app goes no further. */
class CopycatDialogListener implements DialogInterface.OnClickListener {

	private final SplashActivity mActivity;

	CopycatDialogListener(SplashActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		mActivity.finish();
	}
}
