package com.iflytek.ui.fragment;

/** A like or unlike of an answer's ring failed: it is turned back and the user told (UI thread). */
class BackgroundErrorRunnable implements Runnable {

	private final SeekRingDetailFragment mFragment;
	private final String mMessage;
	private final Object mTag;

	BackgroundErrorRunnable(SeekRingDetailFragment fragment, String message, Object tag) {
		mFragment = fragment;
		mMessage = message;
		mTag = tag;
	}

	@Override
	public void run() {
		mFragment.onSetOrCancelLikeFailed(mMessage, mTag);
	}
}
