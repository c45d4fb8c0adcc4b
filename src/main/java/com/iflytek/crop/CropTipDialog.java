package com.iflytek.crop;

import android.content.Context;
import android.view.View;

import com.iflytek.config.ConfigEditor;
import com.iflytek.control.dialog.Dialog2;

/**
 * The one-time tip that a picked photo can be tapped to crop it by hand. Its OK (or cancel) closes
 * it, keeps that it was seen and tells the listener.
 */
class CropTipDialog implements View.OnClickListener {

	final Context context;
	Dialog2 dialog;
	TipCancelListener listener;

	CropTipDialog(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		close();
	}

	void close() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		ConfigEditor editor = new ConfigEditor();
		editor.open("ring_config");
		editor.putBoolean("crop_photo_tip", true);
		editor.close();
		if (listener != null) {
			listener.onTipClosed();
		}
	}
}
