package com.iflytek.ui.helper;

import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.ui.MyApplication;

/** The app's player as the screens ask about it. */
public final class PlayerHelper {

	private PlayerHelper() {
	}

	/** Whether the player is playing (not opening, preparing or paused). */
	public static boolean isPlaying() {
		PlayerService player = MyApplication.getInstance().getPlayerService();
		return player != null && player.player.getPlayState() == PlayState.PLAYING;
	}
}
