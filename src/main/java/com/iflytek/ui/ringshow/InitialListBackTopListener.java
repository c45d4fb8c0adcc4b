package com.iflytek.ui.ringshow;

import com.handmark.pulltorefresh.library.OnClickBackTopListener;

/** Back to the top of the picker's list: a next-page load still showing is ended. */
class InitialListBackTopListener implements OnClickBackTopListener {

	private final RingShowSelectViewEntity entity;

	InitialListBackTopListener(RingShowSelectViewEntity entity) {
		this.entity = entity;
	}

	@Override
	public void onClickBackTop() {
		entity.initialRingList.onRefreshComplete();
	}
}
