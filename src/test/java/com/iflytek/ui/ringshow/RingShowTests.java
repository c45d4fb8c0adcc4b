package com.iflytek.ui.ringshow;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.iflytek.http.StandInServer;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.player.PlayerService;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.StandInScreens;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the ring-show tests share: the stand-in, the player, signing in. */
final class RingShowTests {

	private RingShowTests() {
	}

	static PlayerService startStandInAndPlayer() throws Exception {
		StandInServer.start();
		PlayerService player = StandInScreens.bindPlayerService().get();
		shadowOf(Looper.getMainLooper()).idle();
		return player;
	}

	static void signIn(String userId, String nickName) {
		AccountInfo account = new AccountInfo();
		account.mId = userId;
		account.mNickName = nickName;
		AppContext.getInstance().getConfigInfo().setAccountInfo(account);
	}

	/** Forgets the release held by an earlier test (the manager is one for the process). */
	static void resetReleases() throws Exception {
		java.lang.reflect.Field f = com.iflytek.http.releaseringshow.RingShowReleaseManager.class
				.getDeclaredField("sInstance");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Hands every ring-show start of KuRingManagerService that the app sent to the service, as Android does. */
	static void runReleaseService() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (intent.getIntExtra("task_type", -1) == 1) {
				Robolectric.buildService(com.iflytek.ui.KuRingManagerService.class, intent).create().startCommand(0, 1);
			}
		}
	}

	/** A small picture file on the phone, as a photo picked from an album. */
	static String photoFile(String name) throws java.io.IOException {
		java.io.File f = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		java.io.FileOutputStream out = new java.io.FileOutputStream(f);
		android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f.getAbsolutePath();
	}

	/** Taps choice index of the select dialog showing now. */
	static void choose(int index) {
		((android.view.ViewGroup) org.robolectric.shadows.ShadowDialog.getLatestDialog()
				.findViewById(com.iflytek.ringdiyclient.phonerings.R.id.select_items)).getChildAt(index).performClick();
	}
}
