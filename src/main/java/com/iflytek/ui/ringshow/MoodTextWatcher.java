package com.iflytek.ui.ringshow;

import android.text.Editable;
import android.text.TextWatcher;

/** Keeps the mood text to 140 characters. */
class MoodTextWatcher implements TextWatcher {

	static final int MAX = 140;

	private final ReleaseRingShowActivity activity;

	MoodTextWatcher(ReleaseRingShowActivity activity) {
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
