package com.iflytek.ui.seekring;

/** An answer of the user's ask was accepted: the rows redraw and the reward is shown (UI thread). */
class AnswerTakenRunnable implements Runnable {

	private final SeekringAboutmeFragment mFragment;

	AnswerTakenRunnable(SeekringAboutmeFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public void run() {
		mFragment.adapter.notifyDataSetChanged();
		mFragment.showAcceptAnswerDialog();
	}
}
