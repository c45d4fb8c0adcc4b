package com.iflytek.ui.ringshow;

import android.content.DialogInterface;
import android.content.Intent;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.ModifyPhoneNameActivity;

/** The phone-model choices: show or hide the model, or write one's own words before it (request 222). */
class PhoneModelSelectListener implements DialogInterface.OnClickListener {

	private final ReleaseRingShowActivity activity;

	PhoneModelSelectListener(ReleaseRingShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.phoneModelArrow.setImageResource(R.drawable.ic_arrow);
		if (which == 0) {
			activity.applyPhoneModelVisible(!activity.phoneModelVisible);
		} else if (which == 1) {
			activity.startActivityForResult(new Intent(activity, ModifyPhoneNameActivity.class), 222);
		}
	}
}
