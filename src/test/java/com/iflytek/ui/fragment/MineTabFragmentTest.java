package com.iflytek.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.ui.StandInScreens;
import com.iflytek.control.dialog.SelectAdapterListener;
import com.iflytek.http.StandInServer;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.delring.DelRingRequest;
import com.iflytek.http.protocol.ProtocolSender;
import com.iflytek.http.protocol.login.LoginRequest;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.FilePlayableItem;
import com.iflytek.player.item.UrlPlayableItem;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.StatInfo2;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.LoginAndBindActivity;
import com.iflytek.ui.MessageActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SettingsActivity;
import com.iflytek.ui.UpgradeDiyringLvZuanActivity;
import com.iflytek.ui.helper.CacheDirHelper;
import com.iflytek.ui.helper.RingPlayerHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The home's mine tab (MineTabFragment, in HomeTabFragmentActivity) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MineTabFragmentTest extends StandInScreens {

	/**
	 * The Robolectric application, used as the context for intents and file paths.
	 */
	private MyApplication app;
	/**
	 * The bound service; tests read its currentItem after play taps.
	 */
	private PlayerService player;
	/**
	 * The home activity built by open(); its shadow records started activities and receives
	 * results.
	 */
	private FragmentActivity host;
	/**
	 * Set by open() to the visible mine tab; every text, click and view lookup goes through its
	 * view.
	 */
	private MineTabFragment tab;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		app = (MyApplication) RuntimeEnvironment.getApplication();
		// The helper binds the service and hands back the bound instance.
		player = StandInScreens.bindPlayerService().get();
		// Runs the posted binding callback before any screen opens.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The home as the splash opens it, on its mine tab (the fifth). */
	private void open() throws Exception {
		host = Robolectric.buildActivity(HomeTabFragmentActivity.class,
				new Intent(app, HomeTabFragmentActivity.class).putExtra("key_push_pageid", "00")).setup().get();
		// Lets the home's first requests answer before the tab is tapped.
		idle();
		host.findViewById(R.id.tab_5_tx).performClick();
		idle();
		// Takes a MineTabFragment that is not hidden; should several match, the last one in the
		// list wins.
		for (Fragment f : host.getSupportFragmentManager().getFragments()) {
			if (f instanceof MineTabFragment && !f.isHidden()) {
				tab = (MineTabFragment) f;
			}
		}
		// Fails at once if the tap did not bring up the tab.
		assertNotNull(tab);
		// Drops the intents started while the home opened.
		shadowOf(host).clearNextStartedActivities();
	}

	/** Signs in through the stand-in, as the app's sign-in does (the account and its number's business), and returns the user id. */
	private static String signIn(String phone, String nickName) throws Exception {
		LoginResult login = (LoginResult) send(new LoginRequest("1", phone, nickName, null));
		AppContext.getInstance().getConfigInfo().setAccountInfo(login.mAccountInfo);
		// The business info is stored with the account, since the tab reads the number's business
		// from it, for instance for the membership key.
		AppContext.getInstance().getConfigInfo().setUserBussnessInfo(login.mUserBussnessInfo);
		return login.mAccountInfo.mId;
	}

	/** Sends through the app's transport and waits for the answer. */
	private static BaseResult send(BaseRequest request) throws Exception {
		// A one-element array lets the anonymous listener hand the result back to this method.
		final BaseResult[] out = new BaseResult[1];
		ProtocolSender.send(request, new HttpRequestListener() {
			public void onHttpRequestCompleted(BaseResult result, int requestTypeId, StatInfo2 statInfo) {
				out[0] = result;
			}

			// Errors are ignored here; the wait then times out and the assertNotNull below fails.
			public void onHttpRequestError(int errorCode, int requestTypeId, String errorDesc, StatInfo2 statInfo) {
			}
		}, request.getRequestTag(), null);
		long end = System.currentTimeMillis() + 10000;
		// Polls every 20 ms for up to ten seconds; the main looper is not idled, so the listener
		// must be called from another thread.
		while (out[0] == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertNotNull(out[0]);
		return out[0];
	}

	/** Lets the stand-in answer and the tab's posted work run. */
	private static void idle() throws InterruptedException {
		for (int i = 0; i < 40; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private String text(int id) {
		return ((TextView) tab.getView().findViewById(id)).getText().toString();
	}

	private void click(int id) {
		tab.getView().findViewById(id).performClick();
	}

	private String nextStarted() {
		// Takes and removes the next started intent, returning its target class name.
		return shadowOf(host).getNextStartedActivity().getComponent().getClassName();
	}

	private static File audio(String dir, String name) throws IOException {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		// 64 zero bytes; playback reads its length from the registered media info.
		out.write(new byte[64]);
		out.close();
		// Registers a 3000 ms duration with no preparation delay for this path, so the shadow
		// media player can open the file.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()),
				new ShadowMediaPlayer.MediaInfo(3000, 0));
		return f;
	}

	@Test
	public void signedOutItSignsInOnTheSignInScreenThenShowsTheUserAndCoins() throws Exception {
		open();
		assertEquals("立即登录", text(R.id.user_name));
		assertEquals("查看彩铃需要登录", text(R.id.cur_coloring_name));
		// Signed out, the coin count is hidden.
		assertEquals(View.GONE, tab.getView().findViewById(R.id.money_count).getVisibility());
		click(R.id.user_name);
		Intent toSignIn = shadowOf(host).getNextStartedActivity();
		assertEquals(LoginAndBindActivity.class.getName(), toSignIn.getComponent().getClassName());

		LoginAndBindActivity signIn = Robolectric.buildActivity(LoginAndBindActivity.class, toSignIn).setup().get();
		((EditText) signIn.findViewById(R.id.login_phone)).setText("13800000005");
		signIn.findViewById(R.id.login_btn).performClick();
		// At most 20 idle rounds of about a second each, stopping once the sign-in screen
		// finishes.
		for (int i = 0; i < 20 && !signIn.isFinishing(); i++) {
			idle();
		}
		assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
		// Coins are given to the new user before the result reaches the home, so the reload that
		// follows shows 120.
		StandInServer.data().coins.put(AppContext.getInstance().getConfigInfo().getUserId(), 120);
		// Hands the sign-in result to the home, which passes it on to the tab.
		shadowOf(host).receiveResult(toSignIn, Activity.RESULT_OK, null);
		idle();
		assertEquals("13800000005", text(R.id.user_name));
		assertEquals("金币120", text(R.id.money_count));
		assertEquals("彩铃  13800000005", text(R.id.cur_caller));
	}

	@Test
	public void itShowsThePhonesCurrentRingsAndPlaysThem() throws Exception {
		File ring = audio(app.getFilesDir().getPath(), "Morning.ogg");
		File alarm = audio(CacheDirHelper.getDownloadDir(), "清晨旋律_铃声DIY.mp3");
		File notification = audio(app.getFilesDir().getPath(), "Ding.ogg");
		// Points the default ringtone, alarm and notification at the written files.
		RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE, Uri.fromFile(ring));
		RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM, Uri.fromFile(alarm));
		RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION, Uri.fromFile(notification));
		open();
		assertEquals("Morning.ogg", text(R.id.cur_default_ring_name));
		// The alarm file in the download directory is shown as its title without the "_铃声DIY.mp3"
		// ending, while the other two keep their file names.
		assertEquals("清晨旋律", text(R.id.cur_alarm_name));
		assertEquals("Ding.ogg", text(R.id.cur_sms_name));
		// No SMS sound is set, and the SMS row shows the notification's file name.
		assertEquals("Ding.ogg", text(R.id.cur_notifi_name));

		// Each play key plays its file as a FilePlayableItem with that file's path.
		click(R.id.play_alarm);
		assertTrue(player.currentItem instanceof FilePlayableItem);
		assertEquals(alarm.getAbsolutePath(), ((FilePlayableItem) player.currentItem).getPath());
		click(R.id.play_notifi);
		assertEquals(notification.getAbsolutePath(), ((FilePlayableItem) player.currentItem).getPath());
	}

	@Test
	public void itShowsTheNumbersColourRingAndPlaysIt() throws Exception {
		signIn("13800000001", null);
		open();
		assertEquals("彩铃  13800000001", text(R.id.cur_caller));
		assertEquals("雨后旋律", text(R.id.cur_coloring_name));
		click(R.id.play_colorring);
		assertTrue(player.currentItem instanceof UrlPlayableItem);
		assertTrue(((UrlPlayableItem) player.currentItem).url.endsWith("/ringapi/audio/r002.wav"));
	}

	@Test
	public void aNumberWithoutAColourRingIsToldItHasNone() throws Exception {
		signIn("13800000006", null);
		// Deleting both r002 and r003 leaves this number with no colour ring.
		send(new DelRingRequest("13800000006", "r002"));
		send(new DelRingRequest("13800000006", "r003"));
		open();
		assertEquals("你还没有设置过彩铃", text(R.id.cur_coloring_name));
		// With no colour ring the play key is hidden.
		assertEquals(View.GONE, tab.getView().findViewById(R.id.play_colorring).getVisibility());
	}

	@Test
	public void itCountsTheUsersWorksLikesAndDownloadedRings() throws Exception {
		String userId = signIn("13800000009", null);
		// Two likes are seeded for the new user before the tab loads.
		StandInServer.data().likesOf(userId).add("r001");
		StandInServer.data().likesOf(userId).add("r005");
		// The download directory is emptied first so the count depends on this test's files alone.
		CacheDirHelper.getInstance().deleteFiles(new File(CacheDirHelper.getDownloadDir()));
		audio(CacheDirHelper.getDownloadDir(), "a.mp3");
		audio(CacheDirHelper.getDownloadDir(), "b.wav");
		// A name ending in ".part" is not counted, so the three files give 2.
		audio(CacheDirHelper.getDownloadDir(), "c.mp3.part");
		open();
		assertEquals("3", text(R.id.make_count));
		assertEquals("2", text(R.id.mylove_ring_count));
		assertEquals("2", text(R.id.mydownload_count));
	}

	@Test
	public void itOpensMessagesAndSettings() throws Exception {
		signIn("13800000007", null);
		// Three unread messages are set before the tab reads the count.
		RingPlayerHelper.getInstance().messageCount = 3;
		open();
		assertEquals("3", text(R.id.msg_count));
		click(R.id.msg);
		assertEquals(MessageActivity.class.getName(), nextStarted());
		// Opening the messages resets the count to 0.
		assertEquals(0, RingPlayerHelper.getInstance().messageCount);

		click(R.id.settings);
		assertEquals(SettingsActivity.class.getName(), nextStarted());
	}

	@Test
	public void openingTheMembershipIsRefusedUntilPaid() throws Exception {
		// the sign-in tells the number's business: it opens the membership in the app, no check code
		String userId = signIn("13800000008", null);
		open();
		assertEquals("开通VIP", text(R.id.check_vip));
		click(R.id.check_vip);
		// The key opens a confirm dialog, which is a SelectAdapterListener.
		assertTrue(ShadowDialog.getLatestDialog() instanceof SelectAdapterListener);
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
		idle();
		assertEquals("开通失败：未完成支付", ShadowToast.getTextOfLatestToast());
		assertFalse(StandInServer.data().diyMembers.contains(userId));

		StandInServer.data().diyPaid.add(userId); // the operator was paid
		click(R.id.check_vip);
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
		idle();
		// With the payment recorded the same confirm succeeds and the key's label changes.
		assertTrue(StandInServer.data().diyMembers.contains(userId));
		assertEquals("VIP特权", text(R.id.check_vip));
		// a member's key opens the membership page
		click(R.id.check_vip);
		assertEquals(UpgradeDiyringLvZuanActivity.class.getName(), nextStarted());
	}
}
