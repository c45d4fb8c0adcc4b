package com.iflytek.ui;

/** A template query started: a wait dialog (cancellable when it only waits in the queue). */
class TemplateStartRunnable implements Runnable {

	private final HomeTabFragmentActivity mActivity;
	private final boolean mQueue;
	private final int mArg;

	TemplateStartRunnable(HomeTabFragmentActivity activity, boolean queue, int arg) {
		mActivity = activity;
		mQueue = queue;
		mArg = arg;
	}

	@Override
	public void run() {
		if (!mActivity.isFinishing()) {
			mActivity.showWaitDialog(30000, mQueue, mArg);
		}
	}
}
