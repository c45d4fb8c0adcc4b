/*
 * Caps an editable text at a fixed length by cutting off whatever passes it after each edit. The
 * cap is 140 unless a subclass passes another.
 */
package com.iflytek.ui.ringshow;

import android.text.Editable;
import android.text.TextWatcher;

/** Keeps the mood text to 140 characters (a typed ring name, through RingNameTextWatcher, to 20). */
class MoodTextWatcher implements TextWatcher {

	static final int MAX = 140;

	private final ReleaseRingShowActivity activity;
	private final int max;

	MoodTextWatcher(ReleaseRingShowActivity activity) {
		this(activity, MAX);
	}

	MoodTextWatcher(ReleaseRingShowActivity activity, int max) {
		this.activity = activity;
		this.max = max;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Deleting the tail fires afterTextChanged again, but that call finds the length within
		// max and stops. Pasting 150 characters keeps the first 140.
		if (s.length() > max) {
			s.delete(max, s.length());
		}
	}
}
