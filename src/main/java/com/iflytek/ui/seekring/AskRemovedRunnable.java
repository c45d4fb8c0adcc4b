package com.iflytek.ui.seekring;

/** The user's ask was removed: the rows redraw without it (UI thread). */
class AskRemovedRunnable implements Runnable {

	private final SeekringAboutmeFragment mFragment;

	AskRemovedRunnable(SeekringAboutmeFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public void run() {
		mFragment.adapter.notifyDataSetChanged();
	}
}
