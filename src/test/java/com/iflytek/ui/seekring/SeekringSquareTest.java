package com.iflytek.ui.seekring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.StandInServer;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolSender;
import com.iflytek.http.protocol.addoneask.OneAskReq;
import com.iflytek.http.protocol.login.LoginRequest;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult.AnswerInfo;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult.AskRingItem;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.UrlPlayableItem;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.stat.StatInfo2;
import com.iflytek.ui.act.SeekRingDetailActivity;
import com.iflytek.ui.fragment.adapter.AskRingListAdapter;
import com.iflytek.ui.helper.DownloadPathHelper;
import com.iflytek.utility.RingtoneSetterTest;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The square of asks against the server stand-in: paging, opening an ask; per answer: play, set, share. */
@RunWith(RobolectricTestRunner.class)
public class SeekringSquareTest {

	private FragmentActivity activity;
	private SeekringSquareFragment square;

	/**
	 * Only the fragment is added here. No test can read the adapter until waitForAsks has seen the
	 * first answer.
	 */
	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		square = new SeekringSquareFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, square).commitNow();
	}

	@AfterClass
	public static void tearDownClass() {
		StandInServer.stop();
	}

	/** Idles the main looper until the square's list holds at least count asks. */
	private void waitForAsks(int count) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (square.adapter == null || square.adapter.getCount() < count) {
			assertTrue("the square's asks did not arrive", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sends through the app's transport and waits for the answer. */
	private static BaseResult send(BaseRequest request) throws InterruptedException {
		final BaseResult[] out = new BaseResult[1];
		// A latch of one is released by either callback. On error no result is stored, so the
		// assertNotNull fails the test.
		final CountDownLatch done = new CountDownLatch(1);
		ProtocolSender.send(request, new HttpRequestListener() {
			public void onHttpRequestCompleted(BaseResult result, int requestTypeId, StatInfo2 statInfo) {
				out[0] = result;
				done.countDown();
			}

			public void onHttpRequestError(int errorCode, int requestTypeId, String errorDesc, StatInfo2 statInfo) {
				done.countDown();
			}
		}, request.getRequestTag(), null);
		// Waits at most 10 seconds for either callback.
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertNotNull(out[0]);
		return out[0];
	}

	private ListView list() {
		ListView list = square.listView.getRefreshableView();
		shadowOf(list).populateItems();
		return list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void theSquareShowsTheNewestAsksAndPagesOnPullingUp() throws Exception {
		waitForAsks(10);
		StandInServer.awaitAnswers();
		assertEquals(10, square.adapter.getCount());
		// Mode.BOTH allows pulling both ways while more pages may follow.
		assertEquals(Mode.BOTH, square.listView.getMode());
		View first = list().getChildAt(0);
		assertEquals("求适合开会时的短信提示音23", text(first, R.id.askring_desc));
		assertEquals("14个回答", text(first, R.id.askring_count));

		square.onPullUpToRefresh(square.listView);
		waitForAsks(20);
		assertEquals(20, square.adapter.getCount());
		square.onPullUpToRefresh(square.listView);
		waitForAsks(23);
		assertEquals(23, square.adapter.getCount());
		// the last page is in: no more pulling up
		assertEquals(Mode.PULL_FROM_START, square.listView.getMode());
		assertEquals("求一首轻快的起床铃声1", ((AskRingItem) square.adapter.getItem(22)).mDesc);
	}

	@Test
	public void pullingDownShowsAnAskPostedMeanwhile() throws Exception {
		waitForAsks(10);
		// Posts a new ask as a signed-in user directly through the transport, so the square can
		// only learn of it by refreshing.
		LoginResult login = (LoginResult) send(new LoginRequest("1", "13800000002", null, null));
		assertTrue(send(new OneAskReq(login.mAccountInfo.mId, 0, "求一首新年铃声", "0")).requestSuccess());
		AskRingListAdapter before = square.adapter;

		// Loops until the new ask is the first item, because the refresh answer arrives
		// asynchronously.
		square.onPullDownToRefresh(square.listView);
		long end = System.currentTimeMillis() + 30000;
		while (!"求一首新年铃声".equals(((AskRingItem) square.adapter.getItem(0)).mDesc)) {
			assertTrue("the new ask did not come", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// the list is refreshed in place: still the first page, on the same adapter
		assertSame(before, square.adapter);
		assertEquals(10, square.adapter.getCount());
		assertEquals("求一首新年铃声", text(list().getChildAt(0), R.id.askring_desc));
	}

	@Test
	public void tappingAnAskOpensItsDetailWithTheAcceptedAnswer() throws Exception {
		waitForAsks(10);
		View row = list().getChildAt(1);
		// The second row, a22, carries the closed marker.
		assertEquals(View.VISIBLE, row.findViewById(R.id.askring_closed).getVisibility());
		row.performClick();

		// Tapping it starts SeekRingDetailActivity. The ask, its taken answer with a ring, and the
		// location tag all travel in one bundle under "come_from_seekringtab".
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(SeekRingDetailActivity.class.getName(), started.getComponent().getClassName());
		Bundle args = started.getBundleExtra("come_from_seekringtab");
		AskRingItem ask = (AskRingItem) args.getSerializable("askring_item");
		assertEquals("a22", ask.mId);
		AnswerInfo answer = (AnswerInfo) args.getSerializable("answer_info");
		assertTrue(answer.mIsTaked);
		assertNotNull(answer.mRingItem);
		assertEquals("创作|求铃|求铃广场", args.getString("tag_loc"));
	}

	@Test
	public void theAcceptedAnswersRingPlaysAndStopsFromItsRow() throws Exception {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// Builds a real PlayerService and registers its binder for that component. The
		// application's getPlayerService then binds to this instance, which the assertSame
		// confirms after the square loads.
		PlayerService service = Robolectric.buildService(PlayerService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
				service.onBind(new Intent(app, PlayerService.class)));
		app.getPlayerService();
		waitForAsks(10);
		assertSame(service, app.getPlayerService());
		AnswerInfo answer = ((AskRingItem) square.adapter.getItem(1)).mAnswerInfo;
		String url = answer.mRingItem.getAudioUrl();
		// Registers the answer's audio URL with the shadow media player, with a 3000 ms duration,
		// so the player can prepare that source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));

		// The first click on the play button makes the service play that URL and relabels the
		// button. A second click stops it, which leaves the player READY and restores the label.
		list().getChildAt(1).findViewById(R.id.askring_answer_play).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(url, ((UrlPlayableItem) service.currentItem).url);
		assertEquals(PlayState.PLAYING, service.player.getPlayState());
		assertEquals("停止", text(list().getChildAt(1), R.id.askring_answer_play));

		list().getChildAt(1).findViewById(R.id.askring_answer_play).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PlayState.READY, service.player.getPlayState());
		assertEquals("播放", text(list().getChildAt(1), R.id.askring_answer_play));
	}

	@Test
	public void settingTheAnswersRingDownloadsItAndSetsItAsRingtone() throws Exception {
		// Installs a test provider under the MediaStore authority so that setting a ringtone has
		// somewhere to write.
		Robolectric.setupContentProvider(RingtoneSetterTest.TableProvider.class, MediaStore.AUTHORITY);
		waitForAsks(10);
		AnswerInfo answer = ((AskRingItem) square.adapter.getItem(1)).mAnswerInfo;
		list().getChildAt(1).findViewById(R.id.askring_answer_set).performClick();
		long end = System.currentTimeMillis() + 30000;
		// A non-null contactDialog marks the end of the download, since the fragment shows it only
		// then.
		while (square.contactDialog == null) {
			assertTrue("the download did not end", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		File file = new File(DownloadPathHelper.getDownloadDir(), answer.mRingItem.getTitle() + ".wav");
		// A WAV header alone is 44 bytes, so a longer file holds audio data as well.
		assertTrue(file.length() > 44);
		assertTrue(square.contactDialog.isShowing());

		// Choosing the ringtone option closes the dialog and leaves a default ringtone URI set.
		square.contactDialog.findViewById(R.id.set_ring_ringtone).performClick();
		assertFalse(square.contactDialog.isShowing());
		assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
	}

	@Test
	public void sharingTheAnswersRingOpensTheShareDialogForIt() throws Exception {
		waitForAsks(10);
		AnswerInfo answer = ((AskRingItem) square.adapter.getItem(1)).mAnswerInfo;
		// The share button opens the fragment's ringOperateDialog, and its title names the
		// answer's ring.
		list().getChildAt(1).findViewById(R.id.askring_answer_share).performClick();
		assertTrue(square.ringOperateDialog.isShowing());
		assertSame(square.ringOperateDialog, ShadowDialog.getLatestDialog());
		TextView title = (TextView) square.ringOperateDialog.findViewById(R.id.share_title);
		assertTrue(title.getText().toString().contains(answer.mRingItem.getTitle()));
	}

	@Test
	public void withoutAnAnswerTheRetryViewShowsAndTappingItLoadsTheSquare() throws Exception {
		waitForAsks(10);
		// the square opened in setUp asked twice; both answers are in before the server goes
		StandInServer.awaitAnswers();
		// Everything the square in setUp asked for has been answered, so stopping now cannot break
		// its requests. The new fragment below is the one that meets no server.
		StandInServer.stop();
		// no square kept from before: nothing to show but the retry view
		CacheForEverHelper.remove("key_askring_square");
		FragmentActivity other = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		final SeekringSquareFragment failed = new SeekringSquareFragment();
		other.getSupportFragmentManager().beginTransaction().add(android.R.id.content, failed).commitNow();
		long end = System.currentTimeMillis() + 30000;
		View retry;
		// The retry view may not exist yet, so it is looked up on every pass until it is both
		// present and visible.
		while ((retry = failed.getView().findViewById(R.id.seekring_empty_view)) == null
				|| retry.getVisibility() != View.VISIBLE) {
			assertTrue("no retry view", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.GONE, failed.listView.getVisibility());

		StandInServer.start();
		retry.performClick();
		square = failed;
		waitForAsks(10);
		assertEquals(View.VISIBLE, failed.listView.getVisibility());
		assertEquals(View.GONE, retry.getVisibility());
	}

	@Test
	public void theSeekRingTabShowsTheSquareAndSwitchesToMyAsks() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		SeekRingTabFragment tab = new SeekRingTabFragment();
		// The tab fragment creates the square as its first child fragment, so the test waits on
		// that one.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
		shadowOf(Looper.getMainLooper()).idle();
		square = (SeekringSquareFragment) tab.getChildFragmentManager().getFragments().get(0);
		waitForAsks(10);

		// Tapping the "about me" tab moves the pager to page 1. The about-me fragment is then
		// found among the tab's child fragments by type, since their order is not relied on.
		tab.getView().findViewById(R.id.seekring_tab_aboutme).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, tab.mPager.getCurrentItem());
		SeekringAboutmeFragment aboutme = null;
		for (Object f : tab.getChildFragmentManager().getFragments()) {
			if (f instanceof SeekringAboutmeFragment) {
				aboutme = (SeekringAboutmeFragment) f;
			}
		}
		// signed out: "my asks" asks the user to sign in
		assertEquals(View.VISIBLE, aboutme.getView().findViewById(R.id.aboutme_rem_login).getVisibility());
	}

	@Test
	public void anAskWithoutAcceptedAnswerOpensWithoutPinnedAnswer() throws Exception {
		waitForAsks(10);
		list().getChildAt(0).performClick();

		Bundle args = shadowOf(activity).getNextStartedActivity().getBundleExtra("come_from_seekringtab");
		assertEquals("a23", ((AskRingItem) args.getSerializable("askring_item")).mId);
		// The first row, a23, has no accepted answer, so the bundle carries no answer_info.
		assertEquals(null, args.getSerializable("answer_info"));
	}
}
