package com.iflytek.ui.seekring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.http.StandInServer;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolSender;
import com.iflytek.http.protocol.askringaboutme.MyAsk;
import com.iflytek.http.protocol.login.LoginRequest;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.queryseekringdetail.QuerySeekRingDetailRequest;
import com.iflytek.http.protocol.queryseekringdetail.QuerySeekRingDetailResult;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.StatInfo2;
import com.iflytek.ui.AppContext;

import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AskData;

/** "My asks" against the server stand-in, signed in as the user who asked: accept an answer, remove an ask. */
@RunWith(RobolectricTestRunner.class)
public class SeekringAboutmeTest {

	private FragmentActivity activity;
	private SeekringAboutmeFragment aboutme;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		LoginResult login = (LoginResult) send(new LoginRequest("1", "13800000002", null, null));
		AppContext.getInstance().getConfigInfo().setAccountInfo(login.mAccountInfo);
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		aboutme = new SeekringAboutmeFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, aboutme).commitNow();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter is null until the first answer arrives, so it is checked before its
				// count is read. Waiting for exactly ten means the first page is fully loaded.
				return aboutme.adapter != null && aboutme.adapter.getCount() == 10;
			}
		});
		// opening asks for the first page three times (init, resume, the list's refresh call)
		StandInServer.awaitAnswers();
	}

	@AfterClass
	public static void tearDownClass() {
		StandInServer.stop();
	}

	/** Sends through the app's transport and waits for the answer. */
	private static BaseResult send(BaseRequest request) throws Exception {
		// One-element arrays let the anonymous listener hand its result and completion flag back
		// to this method, because it can only capture final locals.
		final BaseResult[] out = new BaseResult[1];
		final boolean[] done = new boolean[1];
		ProtocolSender.send(request, new HttpRequestListener() {
			public void onHttpRequestCompleted(BaseResult result, int requestTypeId, StatInfo2 statInfo) {
				out[0] = result;
				done[0] = true;
			}

			public void onHttpRequestError(int errorCode, int requestTypeId, String errorDesc, StatInfo2 statInfo) {
				// The error callback ends the wait without storing a result, so the assertNotNull
				// below fails the test instead of returning null.
				done[0] = true;
			}
		}, request.getRequestTag(), null);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return done[0];
			}
		});
		assertNotNull(out[0]);
		return out[0];
	}

	/** Idles the main looper until the condition holds. */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Gives a 30 second deadline. The assertion is checked before every sleep, so a condition
		// that never holds fails with "timed out" instead of hanging the run.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One more idle after the condition holds lets work queued by the same change run before
		// the caller asserts on the views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View row(int index) {
		// The pull-to-refresh wrapper holds the real ListView. populateItems lays out its children
		// so that getChildAt can return a row view.
		ListView list = aboutme.listView.getRefreshableView();
		shadowOf(list).populateItems();
		return list.getChildAt(index);
	}

	private static void confirmLatestDialog() {
		// Takes the dialog shown most recently, which is the confirmation opened by the click just
		// before, and presses its OK button.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dlg_ok).performClick();
	}

	@Test
	public void theAskerAcceptsAnAnswerWhichClosesTheAsk() throws Exception {
		// Keeps a reference to the first ask, a23. The wait below polls this same object, so the
		// test passes only if the fragment updates the item in place rather than replacing it.
		final MyAsk ask = aboutme.aboutMeResult.myAsks.get(0);
		assertEquals("a23", ask.mAskRingItem.mId);
		View accept = row(0).findViewById(R.id.myask_accept);
		assertEquals(View.VISIBLE, accept.getVisibility());
		accept.performClick();
		confirmLatestDialog();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "2".equals(ask.mAskRingItem.mAskStatus);
			}
		});

		assertTrue(ask.mAnswerInfo.mIsTaked);
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.myask_taked).getVisibility());
		assertEquals(View.GONE, row(0).findViewById(R.id.myask_accept).getVisibility());
		// the reward is told, and what the asker gains for accepting
		TextView tip = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_msg);
		assertEquals(ask.mAnswerInfo.mUserName + "获得了悬赏：" + ask.mAskRingItem.mRewards + "积分，你同时获得了奖励"
				+ AskData.ACCEPT_GAIN + "积分", tip.getText().toString());
		// the stand-in holds the ask closed with that answer taken
		QuerySeekRingDetailResult detail = (QuerySeekRingDetailResult) send(
				new QuerySeekRingDetailRequest("a23", false, null));
		assertEquals("2", detail.mAskRingItem.mAskStatus);
		assertTrue(detail.mAskRingItem.mAnswerInfo.mIsTaked);
		assertEquals(ask.mAnswerInfo.mId, detail.mAskRingItem.mAnswerInfo.mId);
	}

	@Test
	public void theAskerRemovesAnAsk() throws Exception {
		// The removal targets the second row, a22. The fragment's list must then shrink from 10 to
		// 9 with that id gone.
		assertEquals("a22", aboutme.aboutMeResult.myAsks.get(1).mAskRingItem.mId);
		row(1).findViewById(R.id.myask_remove).performClick();
		confirmLatestDialog();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return aboutme.aboutMeResult.myAsks.size() == 9;
			}
		});

		for (MyAsk ask : aboutme.aboutMeResult.myAsks) {
			assertFalse("a22".equals(ask.mAskRingItem.mId));
		}
		assertEquals(9, aboutme.adapter.getCount());
		// Once removed on the server, a detail query for a22 comes back as a failed request.
		BaseResult detail = send(new QuerySeekRingDetailRequest("a22", false, null));
		assertTrue(detail.requestFailed());
	}

	@Test
	public void pullingUpLoadsTheUsersNextPageOfAsks() throws Exception {
		// Calls the pull-up handler directly instead of simulating a gesture. It then waits until
		// the adapter grows past the first page's ten items.
		aboutme.onPullUpToRefresh(aboutme.listView);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return aboutme.adapter.getCount() > 10;
			}
		});
		// the second page follows the first: ten more of the user's asks, none repeated
		assertEquals(20, aboutme.adapter.getCount());
		java.util.Set<String> ids = new java.util.HashSet<String>();
		for (MyAsk ask : aboutme.aboutMeResult.myAsks) {
			ids.add(ask.mAskRingItem.mId);
		}
		assertEquals(20, ids.size());
		// After the second page the result's page index is 1, so the first page counted as index
		// 0.
		assertEquals(1, aboutme.aboutMeResult.getPageIndex());
	}

	@Test
	public void signedOutTheUserIsAskedToSignIn() throws Exception {
		// Clears the account and calls requestMyAsks directly. The checks follow with no waiting,
		// so the sign-in prompt must appear without any network round trip.
		AppContext.getInstance().getConfigInfo().setAccountInfo(null);
		aboutme.requestMyAsks();
		assertEquals(View.GONE, aboutme.listView.getVisibility());
		assertEquals(View.VISIBLE, aboutme.getView().findViewById(R.id.aboutme_rem_login).getVisibility());
		assertEquals("登录后查看哦！",
				((TextView) aboutme.getView().findViewById(R.id.aboutme_rem_word)).getText().toString());
	}

	@Test
	public void cancellingTheConfirmationLeavesTheAsk() throws Exception {
		row(1).findViewById(R.id.myask_remove).performClick();
		// Cancelling the confirmation must neither shrink the list nor delete the ask: the detail
		// query for the same id still succeeds.
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_cancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(10, aboutme.adapter.getCount());
		assertTrue(send(new QuerySeekRingDetailRequest(aboutme.aboutMeResult.myAsks.get(1).mAskRingItem.mId, false,
				null)).requestSuccess());
	}
}
