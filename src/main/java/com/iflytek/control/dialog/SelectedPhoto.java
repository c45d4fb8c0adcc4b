package com.iflytek.control.dialog;

import android.content.Context;

import com.iflytek.ringdiyclient.phonerings.R;

/**
 * Tells the user that the DIY ring membership (VIP) needs the colour ring service first, which this
 * number can't open in the app: it is opened with the operator.
 */
public class SelectedPhoto extends MessageDialog {

	public SelectedPhoto(Context context) {
		super(context, context.getString(R.string.open_diy_ring_title), context.getString(R.string.open_diy_ring_need_cr));
	}
}
