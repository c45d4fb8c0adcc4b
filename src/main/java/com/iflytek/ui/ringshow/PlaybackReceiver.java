/*
 * Forwards every broadcast it receives to the release page's onPlaybackBroadcast, which reads the
 * intent; which broadcasts arrive depends on the filter it is registered with.
 */
package com.iflytek.ui.ringshow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Hands the player's broadcasts to the release page. */
class PlaybackReceiver extends BroadcastReceiver {

	private final ReleaseRingShowActivity activity;

	PlaybackReceiver(ReleaseRingShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.onPlaybackBroadcast(intent);
	}
}
