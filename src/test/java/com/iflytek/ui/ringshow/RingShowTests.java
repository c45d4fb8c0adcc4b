package com.iflytek.ui.ringshow;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.iflytek.http.StandInServer;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.player.PlayerService;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.MyApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the ring-show tests share: the stand-in, the player, signing in, waiting for answers. */
final class RingShowTests {

	private RingShowTests() {
	}

	static PlayerService startStandInAndPlayer() throws Exception {
		StandInServer.start();
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		PlayerService player = Robolectric.buildService(PlayerService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
				player.onBind(new Intent(app, PlayerService.class)));
		app.getPlayerService();
		shadowOf(Looper.getMainLooper()).idle();
		return player;
	}

	static void signIn(String userId, String nickName) {
		AccountInfo account = new AccountInfo();
		account.mId = userId;
		account.mNickName = nickName;
		AppContext.getInstance().getConfigInfo().setAccountInfo(account);
	}

	interface Condition {
		boolean holds();
	}

	/** Idles the main looper until the condition holds (the stand-in answers on other threads). */
	static void waitFor(Condition condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			if (condition.holds()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out; last tip: " + ShadowToast.getTextOfLatestToast());
			}
			Thread.sleep(20);
		}
	}
}
