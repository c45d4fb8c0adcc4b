/*
 * Exercises the settings page against the server StandInServer runs, with account u0001 and its
 * caller number signed in locally. The tests click the page's views, then check three kinds of
 * result. The first is what is saved: client settings, the account in ConfigInfo, and the server's
 * push-channel table. The second is what the page starts: activities, services and broadcasts. The
 * third is what it shows in toasts and dialogs. Work the page finishes off the test thread is
 * awaited with waitFor. Some tests set shared singletons directly, such as the release manager's
 * current task, and put them back when done.
 */
package com.iflytek.ui;

import static com.iflytek.ui.StandInScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.config.AppConfig;
import com.iflytek.http.StandInServer;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.releaseringshow.RingShowReleaseItem;
import com.iflytek.http.releaseringshow.RingShowReleaseManager;
import com.iflytek.http.releaseringshow.RingShowReleaseTask;
import com.iflytek.push.BaiduUserInfo;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.StandInScreens.Condition;
import com.iflytek.ui.data.ClientSettings;
import com.iflytek.ui.helper.CacheDirHelper;
import com.iflytek.ui.viewentity.SettingsViewEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The settings page (SettingsActivity hosting SettingsViewEntity) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest extends StandInScreens {

	private Context app;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		app = RuntimeEnvironment.getApplication();
		AccountInfo account = new AccountInfo();
		account.mId = "u0001";
		account.mCaller = "13800000001";
		// A caller number is set so the unbind test can see it cleared.
		AppContext.getInstance().getConfigInfo().setAccountInfo(account);
	}

	/** The page as the mine tab opens it. */
	SettingsActivity open() {
		return Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class)).setup().get();
	}

	@Test
	public void theSwitchesAreSavedAndTheEarpieceModeSet() throws Exception {
		SettingsActivity a = open();
		assertEquals("设置", ((TextView) a.findViewById(R.id.ph20_title)).getText().toString());
		a.findViewById(R.id.pushinfo_setting_layout).performClick();
		a.findViewById(R.id.start_audio_layout).performClick();
		// A single click turns each switch off, so both switches start on, and each change is
		// saved as soon as it is clicked.
		assertFalse(ClientSettings.loadSettings(app).isPushInfoOpen());
		assertFalse(ClientSettings.loadSettings(app).isPlayStartAudio());

		a.findViewById(R.id.handeset_setting_layout).performClick();
		final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// The handset setting is waited for rather than read at once, since it is not yet saved
		// when the click returns.
		waitFor(new Condition() {
			public boolean holds() {
				return ClientSettings.loadSettings(app).isHandsetOpen();
			}
		});
		// With the handset setting on, audio is put in in-call mode.
		assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());

		// call show works on API 14 to 20 only, so its switches stay hidden here
		assertEquals(View.GONE, a.findViewById(R.id.callin_show_setting_layout).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.callout_show_setting_layout).getVisibility());

		ImageView back = (ImageView) a.findViewById(R.id.ph20_back_btn); // the title bar's back key shows and closes the page
		assertNotNull(back.getDrawable());
		back.performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void theCacheSizeShowsAndTheCacheIsCleanedAndTheUpdateChecked() throws Exception {
		File cached = new File(CacheDirHelper.getCacheDir(), "some.dat");
		FileOutputStream out = new FileOutputStream(cached);
		// 2048 bytes is the only cached content, so the label shows 2048 / 1024 = 2.0K.
		out.write(new byte[2048]);
		out.close();
		SettingsActivity a = open();
		final TextView clean = (TextView) a.findViewById(R.id.clean_cache_layout);
		waitFor(new Condition() {
			public boolean holds() {
				// The page also checks for an update when it opens. The wait covers both the size
				// label and the reply to that check.
				return "清理缓存（2.0K）".equals(clean.getText().toString())
						&& AppContext.getInstance().getConfigInfo().getNeedupdate() != null;
			}
		});
		assertEquals("0", AppContext.getInstance().getConfigInfo().getNeedupdate());

		clean.performClick();
		// After cleaning, the label loses its size, the file is gone and a toast confirms the
		// cleanup.
		waitFor(new Condition() {
			public boolean holds() {
				return "清理缓存".equals(clean.getText().toString());
			}
		});
		assertFalse(cached.exists());
		assertEquals("缓存已清理", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theSettingsAndFeedbackPagesLinkTheServersSurvey() throws Exception {
		// the start-up work fetches the client settings
		Robolectric.buildService(KuRingManagerService.class, new Intent(app, KuRingManagerService.class)
				.putExtra("method", "query_server_configs")).create().startCommand(0, 1);
		waitFor(() -> MyApplication.getInstance().queryConfigs != null && MyApplication.getInstance().queryConfigs.mFeedBackConfig != null);
		SettingsActivity a = open();
		TextView survey = (TextView) a.findViewById(R.id.survey);
		assertEquals(View.VISIBLE, survey.getVisibility());
		assertEquals("用户调查", survey.getText().toString());
		survey.performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		// The link opens in WebViewActivity at the page path appended to the default base URL.
		assertEquals(AppConfig.getDefaultBaseUrl() + "web/plain.html", web.getStringExtra("url"));

		a.findViewById(R.id.feedback_layout).performClick();
		// Builds the feedback page from the intent the settings page started, to check it shows
		// the same survey entry.
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(a).getNextStartedActivity())
				.setup().get();
		assertEquals(View.VISIBLE, feedback.findViewById(R.id.survey).getVisibility());
	}

	@Test
	public void aNewUnicomNumberIsOfferedTheFreeFlowMembershipWhichAnswersUnpaidAndAMobileNumberIsNot() throws Exception {
		AppContext.getInstance().getConfigInfo().setAccountInfo(null); // a new user: no one signed in yet
		// A new number signs in through the real sign-in screen, so the page reads the number from
		// the account the server returned.
		signIn("13012340022");
		SettingsActivity a = open();
		assertEquals(View.VISIBLE, a.findViewById(R.id.unicom_free).getVisibility());
		a.findViewById(R.id.unicom_free).performClick();
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(OpenUnicomFreeFlowDiyRingActivity.class.getName(), page.getComponent().getClassName());
		Robolectric.buildActivity(OpenUnicomFreeFlowDiyRingActivity.class, page).setup().get()
				.findViewById(R.id.ph20_diy_view).performClick();
		// Pressing the order button on the membership page ends in an unpaid answer, which the
		// page shows as a failure toast.
		waitFor(() -> "开通失败：未完成支付".equals(ShadowToast.getTextOfLatestToast()));

		signIn("13800000077");
		// The second number signs in over the first and does not get the free-flow entry.
		assertEquals(View.GONE, open().findViewById(R.id.unicom_free).getVisibility());
	}

	/** Signs the number in on the app's sign-in screen. */
	private void signIn(String phone) throws Exception {
		LoginAndBindActivity signIn = Robolectric.buildActivity(LoginAndBindActivity.class,
				new Intent(app, LoginAndBindActivity.class)).setup().get();
		((TextView) signIn.findViewById(R.id.login_phone)).setText(phone);
		signIn.findViewById(R.id.login_btn).performClick();
		// The sign-in screen closes itself once the server has answered, so waiting for
		// isFinishing waits for the sign-in.
		waitFor(signIn::isFinishing);
	}

	@Test
	public void logoutForgetsTheAccountAndThePushIds() throws Exception {
		StandInServer.data().userChannels.put("pu1", "ch1");
		// The server and the local cache hold the same push user and channel pair. Logging out
		// must tell the server to drop it.
		CacheForEverHelper.saveBaiduUserInfo(new BaiduUserInfo("app", "pu1", "ch1"));
		SettingsActivity a = open();
		a.findViewById(R.id.log_out).performClick();
		// Logging out first asks in a dialog, and its OK button confirms.
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
		assertTrue(a.isFinishing());
		assertFalse(AppContext.getInstance().getConfigInfo().isLogin());
		// The first broadcast the app sent is the logout notice.
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(SettingsViewEntity.BROADCAST_LOGOUT, sent.getAction());
		waitFor(new Condition() {
			public boolean holds() {
				return !StandInServer.data().userChannels.containsKey("pu1");
			}
		});
	}

	@Test
	public void cancellingTheLogoutDuringAReleaseKeepsTheReleaseAndTheAccount() throws Exception {
		RingShowReleaseManager releases = RingShowReleaseManager.getInstance();
		RingShowReleaseItem show = new RingShowReleaseItem();
		show.mReleaseStatus = RingShowReleaseItem.STATUS_RELEASING;
		// Sets a release task that is in progress, which changes the logout dialog's OK button
		// into a cancel.
		releases.currentTask = new RingShowReleaseTask(app, show, releases, RingShowReleaseManager.notificationId);
		try {
			SettingsActivity a = open();
			a.findViewById(R.id.log_out).performClick();
			TextView cancel = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok);
			assertEquals("取消", cancel.getText().toString());
			cancel.performClick();
			assertTrue(releases.hasRunningTask());
			assertTrue(AppContext.getInstance().getConfigInfo().isLogin());
			assertFalse(a.isFinishing());
		} finally {
			// Clears the shared singleton's task so other tests see no release running.
			releases.currentTask = null;
		}
	}

	@Test
	public void unbindingTheNumberTakesTheNewAccountAndStopsDownloads() throws Exception {
		SettingsActivity a = open();
		SettingsViewEntity entity = (SettingsViewEntity) a.mViewEntity;
		LoginResult result = new LoginResult();
		result.setReturnCode("0000");
		result.mAccountInfo = new AccountInfo();
		result.mAccountInfo.mId = "u0001";
		// Feeds a successful response straight into the page's listener, as the unbind reply would
		// arrive, with no request sent.
		entity.onHttpRequestCompleted(result, -1, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(AppContext.getInstance().getConfigInfo().getCaller());
		boolean stopped = false;
		// Drains every started service intent, since the stop request may not be the first one
		// started.
		for (Intent started; (started = shadowOf(a).getNextStartedService()) != null;) {
			stopped |= "stop_downloadtask".equals(started.getStringExtra("method"));
		}
		assertTrue(stopped);

		// An error callback shows the network-failure toast.
		entity.onHttpRequestError(-1, 1, null, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("网络异常，请稍后再试", ShadowToast.getTextOfLatestToast());
	}
}
