package com.iflytek.ui;

import android.text.Editable;
import android.text.TextWatcher;

/** The free-text reason of UnsubscribeSucActivity: each change re-checks whether it may be sent. */
class ReasonInputWatcher implements TextWatcher {

	private final UnsubscribeSucActivity mActivity;

	ReasonInputWatcher(UnsubscribeSucActivity activity) {
		mActivity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		mActivity.refreshCommitState();
	}
}
