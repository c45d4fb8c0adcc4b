package com.iflytek.ui.ringshow;

/** Keeps a typed ring name to 20 characters, as a chosen ring's name is cut. */
class RingNameTextWatcher extends MoodTextWatcher {

	static final int MAX = 20;

	RingNameTextWatcher(ReleaseRingShowActivity activity) {
		super(activity, MAX);
	}
}
