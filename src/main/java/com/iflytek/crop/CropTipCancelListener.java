package com.iflytek.crop;

import android.content.DialogInterface;

/** Cancelling the crop tip closes it as its OK does. */
class CropTipCancelListener implements DialogInterface.OnCancelListener {

	private final CropTipDialog tip;

	CropTipCancelListener(CropTipDialog tip) {
		this.tip = tip;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		tip.close();
	}
}
