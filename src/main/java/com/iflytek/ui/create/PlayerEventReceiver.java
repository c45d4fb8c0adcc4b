/*
 * Keeps only the player broadcasts about the fragment's own playable item and turns them into the
 * fragment's started, stopped and error callbacks.
 */
package com.iflytek.ui.create;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;

/** The player's events while it plays the record screen's recording (or one of its voices). */
class PlayerEventReceiver extends BroadcastReceiver {

	private final RecordRingFragment mFragment;

	PlayerEventReceiver(RecordRingFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		PlayerService player = mFragment.getPlayer();
		// Events for any other item, or arriving when nothing of ours is loaded, are dropped.
		if (player == null || mFragment.mPcmPlayableItem == null || player.currentItem != mFragment.mPcmPlayableItem) {
			return;
		}
		String action = intent.getAction();
		if (PlayerService.ACTION_PLAY_STATE_CHANGED.equals(action)) {
			String state = intent.getStringExtra(PlayerService.EXTRA_PLAY_STATE);
			if (PlayState.PLAYING.name().equals(state)) {
				mFragment.onPlayerStarted();
			} else if (PlayState.READY.name().equals(state)) {
				mFragment.onPlayerStopped();
			}
		} else if (PlayerService.ACTION_PLAYBACK_COMPLETE.equals(action)) {
			// Completion counts as a stop, so the screen resets just as it does on READY.
			mFragment.onPlayerStopped();
		} else if (PlayerService.ACTION_PLAYBACK_ERROR.equals(action)) {
			mFragment.onPlayerError(intent.getStringExtra(PlayerService.EXTRA_ERROR_DESC));
		}
	}
}
