package com.iflytek.ui.ringshow;

import android.view.View;

/** Scrolls the release page to its bottom once, so the keyboard leaves the fields in view. */
class ScrollToBottomRunnable implements Runnable {

	private final ReleaseRingShowActivity activity;

	ScrollToBottomRunnable(ReleaseRingShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.scrollView.fullScroll(View.FOCUS_DOWN);
		activity.scrolledToBottom = true;
	}
}
