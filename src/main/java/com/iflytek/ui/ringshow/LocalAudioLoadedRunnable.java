/*
 * Replaces the picker's local rings with the list a scan returned, then refreshes the local
 * adapter and shows the list with or without its empty notice.
 */
package com.iflytek.ui.ringshow;

import android.view.View;

import java.util.ArrayList;

/** Shows the phone's audio files a scan found in the picker's local tab. */
class LocalAudioLoadedRunnable implements Runnable {

	private final RingShowSelectViewEntity entity;
	private final ArrayList data;

	LocalAudioLoadedRunnable(RingShowSelectViewEntity entity, ArrayList data) {
		this.entity = entity;
		this.data = data;
	}

	@Override
	public void run() {
		entity.dismissWaitDialog();
		// Both lists are cleared before the refill, so a rescan never duplicates entries; a null
		// result leaves them empty, which shows the empty text.
		entity.allLocalRings.clear();
		entity.localRings.clear();
		if (data != null) {
			entity.allLocalRings.addAll(data);
			entity.localRings.addAll(data);
		}
		entity.resetLocalAdapter();
		entity.localRingList.setVisibility(View.VISIBLE);
		entity.searchEmptyText.setVisibility(entity.localRings.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
