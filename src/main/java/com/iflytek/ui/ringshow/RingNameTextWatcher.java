package com.iflytek.ui.ringshow;

import android.text.Editable;
import android.text.TextWatcher;

/** Keeps a typed ring name to 20 characters, as a chosen ring's name is cut. */
class RingNameTextWatcher implements TextWatcher {

	static final int MAX = 20;

	private final ReleaseRingShowActivity activity;

	RingNameTextWatcher(ReleaseRingShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > MAX) {
			s.delete(MAX, s.length());
		}
	}
}
