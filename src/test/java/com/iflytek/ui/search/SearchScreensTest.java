/*
 * Runs the search screens end to end under Robolectric against StandInServer: the typed search
 * page, the result pages, the feedback link, picking a ring for a ring show, and playing. Screens
 * opened through open and players bound through bindPlayer go into OPENED and SERVICES and are
 * torn down after each test, together with the signed-in account and the play notification, so
 * nothing carries into the next test. Activities pass intents on through getNextStartedActivity
 * and receiveResult, which take the system's part in starting them. Server answers arrive through
 * the main looper, so waitFor idles it before each check.
 */
package com.iflytek.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.iflytek.config.AppConfig;
import com.iflytek.control.dialog.DialogChoiceTest;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.control.dialog.ShareDialog3;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.http.StandInServer;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.querysearchmatchword.SearchKey;
import com.iflytek.http.protocol.searchringandsuit.SearchRingResult;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.UrlPlayableItem;
import com.iflytek.playnotification.PlayNotificationManager;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.SearchStat;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.PostSeekRingActivity;
import com.iflytek.ui.SearchFeedbackActivity;
import com.iflytek.ui.helper.CacheDirHelper;
import com.iflytek.ui.helper.RingDetailHelper;
import com.iflytek.ui.helper.StatHelperTest;
import com.iflytek.ui.ringshow.RingShowSelectActivity;
import com.iflytek.utility.KeyWordHistory;

import org.junit.After;
import org.junit.AfterClass;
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

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

/** The search jobs through the real screens, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest {

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		// The keyword history is one for the process, so it is cleared before each test that might
		// read or fill it.
		KeyWordHistory.getInstance().clearAll();
	}

	/**
	 * Raw controller types let one list hold screens of any class; only open adds to it.
	 */
	private static final java.util.List<org.robolectric.android.controller.ActivityController> OPENED = new java.util.ArrayList<org.robolectric.android.controller.ActivityController>();

	/**
	 * Only bindPlayer adds to it; each entry is destroyed after the test.
	 */
	private static final java.util.List<org.robolectric.android.controller.ServiceController> SERVICES = new java.util.ArrayList<org.robolectric.android.controller.ServiceController>();

	/** Starts the screen; every screen a test started is closed after it. */
	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup takes the screen through create, start and resume, so it is visible when handed
		// back.
		org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		OPENED.add(controller);
		return controller.get();
	}

	@After
	public void signOutAndCloseTheScreens() {
		// sSignedIn records whether signIn ran, so the account is cleared only then.
		if (sSignedIn) {
			AppContext.getInstance().getConfigInfo().setAccountInfo(null);
			sSignedIn = false;
		}
		for (org.robolectric.android.controller.ActivityController c : OPENED) {
			// Closing in lifecycle order lets each screen run its own teardown.
			c.pause().stop().destroy();
		}
		OPENED.clear();
		// the players the tests bound stop, so that no ring of theirs plays on into another test
		for (org.robolectric.android.controller.ServiceController c : SERVICES) {
			c.destroy();
		}
		SERVICES.clear();
		// The notification manager is released too, so its current item does not carry over.
		PlayNotificationManager.release();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	/** Idles the main looper until the condition holds (Volley answers through it). */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idling before the first check lets answers already posted run, so a condition that
			// holds returns without any sleep.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			// The sleep gives background threads time to post their answers for the next idle.
			Thread.sleep(20);
		}
	}

	/**
	 * Set by signIn and cleared after each test.
	 */
	private static boolean sSignedIn;

	private static void signIn() {
		sSignedIn = true;
		AccountInfo account = new AccountInfo();
		account.mId = "u0001";
		AppContext.getInstance().getConfigInfo().setAccountInfo(account);
	}

	private static Intent typedSearch(String keyword) {
		// A fresh typed search page per call; its search key starts the results page, whose intent
		// is returned without being opened.
		TextSearchActivity typed = open(TextSearchActivity.class, new Intent());
		((TextView) typed.findViewById(R.id.search_edit)).setText(keyword);
		typed.findViewById(R.id.search_btn).performClick();
		return shadowOf(typed).getNextStartedActivity();
	}

	private static ListAdapter ringsOf(Activity page) {
		// The pull-to-refresh view wraps a ListView; openResults treats a null adapter as no
		// answer yet.
		return ((ListView) ((PullToRefreshListView) page.findViewById(R.id.search_list_view)).getRefreshableView())
				.getAdapter();
	}

	private static SearchResultActivity openResults(Intent intent) throws Exception {
		final SearchResultActivity page = open(SearchResultActivity.class, intent);
		// a result handed in (a voice search's) shows 100 ms after the page is built
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// The wait ends on either outcome: a list adapter set, or the failed layout shown for no
		// match.
		waitFor(() -> ringsOf(page) != null
				|| page.findViewById(R.id.search_failed_layout).getVisibility() == View.VISIBLE);
		return page;
	}

	@Test
	public void aTypedKeywordShowsItsMatchingRingsPageByPage() throws Exception {
		Intent intent = typedSearch("小");
		assertEquals(SearchResultActivity.class.getName(), intent.getComponent().getClassName());
		// The keyword travels in a SearchKey, and KEY_FROM_INPUT marks that it was typed.
		assertEquals("小", ((SearchKey) intent.getSerializableExtra(SearchResultActivity.KEY_SEATCHKEY)).keyword);
		assertEquals(SearchResultActivity.KEY_FROM_INPUT, intent.getIntExtra(SearchResultActivity.KEY_FROM_TYPE, -1));

		final SearchResultActivity page = openResults(intent);
		// a typed search has no title bar: no 分享 key and no empty bar above the search box
		assertFalse(page.findViewById(R.id.ph20_diy_view).isShown());
		// A height of 0 means the bar takes no room, not just that it is hidden.
		assertEquals(0, page.findViewById(R.id.ph20_title_bar).getHeight());
		// eleven rings hold "小" (the "小调" rings and the singer 苏小满's): a first page of ten
		assertEquals(10, ringsOf(page).getCount());
		PullToRefreshListView list = (PullToRefreshListView) page.findViewById(R.id.search_list_view);
		// PULL_FROM_END stays on while pages remain; after the last one the mode is DISABLED.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, list.getMode());
		for (int i = 0; i < 10; i++) {
			RingResItem ring = (RingResItem) ringsOf(page).getItem(i);
			// A row may match on its title or on its singer.
			assertTrue(ring.getTitle().contains("小") || ring.mSinger.contains("小"));
		}

		// pulling up loads the next page, the last one
		list.setRefreshing();
		// 10 on the first page plus the 1 left gives 11.
		waitFor(() -> ringsOf(page).getCount() == 11);
		assertEquals(PullToRefreshBase.Mode.DISABLED, list.getMode());
		// the search went into the history, which the typed search page lists next time
		assertEquals("小", ((SearchKey) KeyWordHistory.getInstance().getKeywordHistoryListV2().get(0)).keyword);
	}

	@Test
	public void aKeywordWithoutMatchShowsTheEmptyStateWithItsLinks() throws Exception {
		SearchResultActivity page = openResults(typedSearch("无此铃声zz"));
		assertEquals(View.VISIBLE, page.findViewById(R.id.search_failed_layout).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.search_list_view).getVisibility());
		// The empty state's text names the keyword and its 0 results.
		assertEquals("搜索“无此铃声zz”，0条结果",
				((TextView) page.findViewById(R.id.search_failed)).getText().toString());

		// asking for the ring
		page.findViewById(R.id.seekring).performClick();
		assertEquals(PostSeekRingActivity.class.getName(),
				shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aKeywordFoundOnlyShortenedSaysWhichKeywordWasSearched() throws Exception {
		final SearchResultActivity page = openResults(typedSearch("清晨zz"));
		// The adapter counts the tip header too: 7 entries for 6 rings.
		assertEquals(6, ringsOf(page).getCount() - 1); // the tip stands as the list's header
		TextView tip = (TextView) ((ListView) ((PullToRefreshListView) page.findViewById(R.id.search_list_view))
				.getRefreshableView()).getAdapter().getView(0, null, null);
		// The tip names the keyword as typed and the shortened one that found the rings.
		assertEquals("没有找到“清晨zz”，以下是清晨", tip.getText().toString());
		// one page only: the link to search feedback shows under it and opens the report
		assertEquals(View.VISIBLE, page.findViewById(R.id.feedback_layout).getVisibility());
		page.findViewById(R.id.feedback_layout).performClick();
		Intent report = shadowOf(page).getNextStartedActivity();
		assertEquals(SearchFeedbackActivity.class.getName(), report.getComponent().getClassName());
		// The report receives the keyword as typed, not the shortened one.
		assertEquals("清晨zz", report.getStringExtra("search_key"));
	}

	@Test
	public void theTypedSearchPageListsHotKeywordsAndTheHistoryWhichSearchAgain() throws Exception {
		// An older history entry is added first, so the order of the history list can be checked.
		KeyWordHistory.getInstance().addKeyWord(new SearchKey("夏夜"));
		final TextSearchActivity typed = open(TextSearchActivity.class, new Intent());
		final ListView hot = (ListView) typed.findViewById(R.id.hot_listview);
		// the stand-in's five hot keywords, two a row
		waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 3);
		TextView first = (TextView) hot.getAdapter().getView(0, null, hot).findViewById(R.id.keyword1);
		assertEquals("清晨", first.getText().toString());
		first.performClick();
		Intent intent = shadowOf(typed).getNextStartedActivity();
		assertEquals("清晨", ((SearchKey) intent.getSerializableExtra(SearchResultActivity.KEY_SEATCHKEY)).keyword);
		assertEquals(SearchResultActivity.KEY_FROM_HOT, intent.getIntExtra(SearchResultActivity.KEY_FROM_TYPE, -1));

		// back on the page, the history lists the newest search first
		final TextSearchActivity again = open(TextSearchActivity.class, new Intent());
		ListView history = (ListView) again.findViewById(R.id.history_listview);
		// The hot keyword just tapped went into the history ahead of the older entry.
		assertEquals("清晨", history.getAdapter().getItem(0));
		assertEquals("夏夜", history.getAdapter().getItem(1));
		// Position 1 is the older entry.
		history.performItemClick(null, 1, 1);
		intent = shadowOf(again).getNextStartedActivity();
		assertEquals("夏夜", ((SearchKey) intent.getSerializableExtra(SearchResultActivity.KEY_SEATCHKEY)).keyword);
		assertEquals(SearchResultActivity.KEY_FROM_HIS, intent.getIntExtra(SearchResultActivity.KEY_FROM_TYPE, -1));

		// clearing the history empties the list
		again.findViewById(R.id.clear_history).performClick();
		assertEquals(0, history.getAdapter().getCount());
	}

	@Test
	public void withoutTheServerTheLastRingsFoundForTheKeywordShow() throws Exception {
		SearchResultActivity page = openResults(typedSearch("口哨"));
		// The online search runs first so that the offline one has earlier results to fall back
		// on.
		assertEquals(6, ringsOf(page).getCount());

		// With the server stopped, the second search can only show what the first left behind; the
		// same count and first id prove it.
		StandInServer.stop();
		try {
			final SearchResultActivity offline = open(SearchResultActivity.class, typedSearch("口哨"));
			waitFor(() -> ringsOf(offline) != null);
			assertEquals(6, ringsOf(offline).getCount());
			assertEquals(((RingResItem) ringsOf(page).getItem(0)).getId(),
					((RingResItem) ringsOf(offline).getItem(0)).getId());
		} finally {
			// Restarted in finally, so later tests find the server running even if an assert
			// fails.
			StandInServer.start();
		}
	}

	@Test
	public void typingShowsTheServersSuggestionsAndOneOpensItsSearch() throws Exception {
		final TextSearchActivity typed = open(TextSearchActivity.class, new Intent());
		((TextView) typed.findViewById(R.id.search_edit)).setText("钢琴");
		final ListView dropDown = (ListView) typed.findViewById(R.id.history_text_listview);
		// Suggestions come from the server as the text changes, so the wait is for the drop-down
		// to show with an adapter.
		waitFor(() -> dropDown.getVisibility() == View.VISIBLE && dropDown.getAdapter() != null);
		assertEquals(6, dropDown.getAdapter().getCount());
		String first = (String) dropDown.getAdapter().getItem(0);
		// Each suggestion has the typed text before " - " and more after it.
		assertTrue(first, first.matches(".*钢琴 - .+"));

		dropDown.performItemClick(null, 0, 0);
		Intent intent = shadowOf(typed).getNextStartedActivity();
		SearchKey key = (SearchKey) intent.getSerializableExtra(SearchResultActivity.KEY_SEATCHKEY);
		// The suggestion is carried as the key's formatted name, and KEY_FROM_LENOVO marks where
		// the search came from.
		assertEquals(first, key.mFmtedName);
		assertEquals(SearchResultActivity.KEY_FROM_LENOVO, intent.getIntExtra(SearchResultActivity.KEY_FROM_TYPE, -1));

		// the result page searches exactly that song of that singer
		SearchResultActivity page = openResults(intent);
		// One ring: the search is for that song, not for the word typed.
		assertEquals(1, ringsOf(page).getCount());
		assertEquals(key.song, ((RingResItem) ringsOf(page).getItem(0)).getTitle());
	}

	@Test
	public void aLikeFromTheResultsIsKeptByTheServer() throws Exception {
		signIn();
		final SearchResultActivity page = openResults(typedSearch("口哨"));
		final RingResItem ring = (RingResItem) ringsOf(page).getItem(0);
		View row = ringsOf(page).getView(0, null, null);
		row.findViewById(R.id.ring_like).performClick();
		// The like shows on the item at once; the server's copy is polled for, as the request goes
		// out in the background.
		assertTrue(ring.isLike());
		waitFor(() -> StandInServer.data().likesOf("u0001").contains(ring.getId()));
	}

	@Test
	public void setAsColourRingAsksForANumberThenStaysUnpaid() throws Exception {
		signIn();
		SearchResultActivity page = openResults(typedSearch("口哨"));
		int sold = 0;
		// Walks the results to the first ring that isCanSetColorRing(1) accepts.
		while (((RingResItem) ringsOf(page).getItem(sold)).isCanSetColorRing(1) == false) {
			sold++;
		}
		ringsOf(page).getView(sold, null, null).findViewById(R.id.ring_set_colorring).performClick();
		// Signed in with no number bound, the tap only asks for one.
		assertEquals(page.getString(R.string.colorring_need_caller), ShadowToast.getTextOfLatestToast());

		// with a bound number of an operator that sells the ring, the order is not paid
		AccountInfo account = AppContext.getInstance().getConfigInfo().getAccountInfo();
		// The account from getAccountInfo is changed in place and never set again; the next tap is
		// expected to read these fields.
		account.mOptType = 1;
		account.mCaller = "13800000001";
		ringsOf(page).getView(sold, null, null).findViewById(R.id.ring_set_colorring).performClick();
		// With that number bound, the tap ends at the not-open toast.
		assertEquals(page.getString(R.string.colorring_not_open), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRingFoundBySearchIsPickedForARingShow() throws Exception {
		RingShowSelectActivity show = open(RingShowSelectActivity.class, new Intent());
		// Opened from the picker, the typed search leads to SearchResultForSettingActivity instead
		// of SearchResultActivity.
		show.findViewById(R.id.title_content_layout).performClick();
		Intent start = shadowOf(show).getNextStartedActivity();
		TextSearchActivity typed = open(TextSearchActivity.class, start);
		((TextView) typed.findViewById(R.id.search_edit)).setText("星空");
		typed.findViewById(R.id.search_btn).performClick();
		Intent intent = shadowOf(typed).getNextStartedActivity();
		assertEquals(SearchResultForSettingActivity.class.getName(), intent.getComponent().getClassName());

		final SearchResultForSettingActivity pick = open(SearchResultForSettingActivity.class, intent);
		final ListView rings = (ListView) pick.findViewById(R.id.ring_listview);
		waitFor(() -> rings.getAdapter().getCount() > 0);
		assertEquals(6, rings.getAdapter().getCount());
		// Picking row 2 ends the page at once, with OK and the ring in its result.
		rings.performItemClick(null, 2, 2);
		assertTrue(pick.isFinishing());
		Intent picked = shadowOf(pick).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		RingResItem ring = (RingResItem) picked.getSerializableExtra(SearchResultFragment.EXTRA_PICKED_RING);
		assertTrue(ring.getTitle().startsWith("星空"));

		// the typed search page hands it on to the ring-show picker, which takes it
		shadowOf(typed).receiveResult(intent, Activity.RESULT_OK, picked);
		assertTrue(typed.isFinishing());
		shadowOf(show).receiveResult(start, Activity.RESULT_OK, shadowOf(typed).getResultIntent());
		assertTrue(show.isFinishing());
		Intent chosen = shadowOf(show).getResultIntent();
		// The picker's result carries a wksrc of 5 and the same ring.
		assertEquals("5", chosen.getStringExtra("wksrc"));
		assertEquals(ring.getId(), ((RingResItem) chosen.getSerializableExtra("ring_res")).getId());
	}

	/**
	 * Builds the player service, registers its binder as the answer to binding PlayerService,
	 * calls getPlayerService, then idles the looper so any bind callback runs before the non-null
	 * check.
	 */
	private static PlayerService bindPlayer() throws Exception {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		org.robolectric.android.controller.ServiceController<PlayerService> controller = Robolectric
				.buildService(PlayerService.class).create();
		SERVICES.add(controller);
		PlayerService service = controller.get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
				service.onBind(new Intent(app, PlayerService.class)));
		app.getPlayerService();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(app.getPlayerService());
		return service;
	}

	private static void registerAudio(RingResItem ring) {
		// Robolectric's MediaPlayer needs info for each source; this gives the URL a 3000 ms
		// duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ring.getAudioUrl()), new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	@Test
	public void aRingOfTheResultsPlaysAndATapOnItAgainStopsIt() throws Exception {
		PlayerService player = bindPlayer();
		SearchResultActivity page = openResults(typedSearch("海边"));
		RingResItem ring = (RingResItem) ringsOf(page).getItem(1);
		registerAudio(ring);
		ringsOf(page).getView(1, null, null).findViewById(R.id.ring_play).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ring.getAudioUrl(), ((UrlPlayableItem) player.currentItem).url);
		// The play notification follows the same ring.
		assertEquals(ring.getId(), PlayNotificationManager.getInstance().currentItem.id);
		assertEquals(page.getString(R.string.search_ring_stop),
				((TextView) ringsOf(page).getView(1, null, null).findViewById(R.id.ring_play)).getText().toString());

		ringsOf(page).getView(1, null, null).findViewById(R.id.ring_play).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The second tap stops it: the player is back in READY and the key reads play again.
		assertEquals(PlayState.READY, player.player.getPlayState());
		assertEquals(page.getString(R.string.search_ring_play),
				((TextView) ringsOf(page).getView(1, null, null).findViewById(R.id.ring_play)).getText().toString());
	}

	@Test
	public void downloadAndSetSavesTheRingThenOffersWhereToSetIt() throws Exception {
		final SearchResultActivity page = openResults(typedSearch("序曲"));
		RingResItem ring = (RingResItem) ringsOf(page).getItem(0);
		View row = ringsOf(page).getView(0, null, null);
		// The row tap comes first; the download key is then taken from a new view of row 0, made
		// after it.
		row.findViewById(R.id.ring_row).performClick();
		ringsOf(page).getView(0, null, null).findViewById(R.id.ring_download).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof SetLocalRingDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		// A WAV header takes 44 bytes, so a longer file holds audio, not just a header.
		assertTrue(new File(CacheDirHelper.getDownloadDir(), ring.getTitle() + ".wav").length() > 44);
	}

	@Test
	public void shareOpensTheShareDialogForTheRing() throws Exception {
		SearchResultActivity page = openResults(typedSearch("序曲"));
		ringsOf(page).getView(0, null, null).findViewById(R.id.ring_share).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog3);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void detailOpensTheRingsDetailPageWithTheSearchBehindIt() throws Exception {
		SearchResultActivity page = openResults(typedSearch("序曲"));
		RingResItem ring = (RingResItem) ringsOf(page).getItem(3);
		ringsOf(page).getView(3, null, null).findViewById(R.id.ring_detail).performClick();
		Intent detail = shadowOf(page).getNextStartedActivity();
		assertEquals("com.iflytek.ui.RingDetailActivity", detail.getComponent().getClassName());
		// The detail page gets the ring's id and the keyword as where it came from.
		assertEquals(ring.getId(), detail.getStringExtra("workid"));
		assertEquals("序曲", detail.getStringExtra("from_actname"));
		// The tapped row's position is kept on the app's helper.
		assertEquals(3, ((RingDetailHelper) MyApplication.getInstance().helper).mPosition);
	}

	@Test
	public void aVoiceResultIsShownAsItCameAndItsFirstRingPlays() throws Exception {
		PlayerService player = bindPlayer();
		SearchRingResult voice = new SearchRingResult();
		voice.mKeyWord = "星空";
		// Builds the result from the server's rings r004 and r010, with audio on the default base
		// URL registered so the first one can play.
		for (String id : new String[] { "r004", "r010" }) {
			stubserver.RingData.Ring r = StandInServer.data().ringsById.get(id);
			JSONObject o = new JSONObject();
			o.put("id", r.id);
			o.put("title", r.title);
			o.put("singer", r.singer);
			o.put("audiourl", AppConfig.getDefaultBaseUrl() + "audio/" + r.id + ".wav");
			RingResItem ring = new RingResItem(o);
			registerAudio(ring);
			voice.mRingList.add(ring);
		}
		voice.setReturnCode("0000");
		voice.setTotal(2);
		// A total of 2 on a single page leaves nothing more to load.
		voice.setPageCount(1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class);
		intent.putExtra(SearchResultActivity.KEY_VOICE_SEARCH_RESULT, voice);
		intent.putExtra(SearchResultActivity.KEY_IS_VOICE, true);
		intent.putExtra(SearchResultActivity.KEY_PSRC, "4");
		SearchResultActivity page = openResults(intent);
		assertEquals(2, ringsOf(page).getCount());
		assertEquals("星空", ((TextView) page.findViewById(R.id.search_edit)).getText().toString());
		// The first ring plays as soon as the page shows.
		assertEquals(((RingResItem) voice.mRingList.get(0)).getAudioUrl(), ((UrlPlayableItem) player.currentItem).url);
		// its 分享 key, shown above the results although the title bar is hidden, shares the app
		View share = page.findViewById(R.id.ph20_diy_view);
		assertTrue(share.isShown());
		assertTrue(share.getHeight() > 0);
		// the tap is counted with the search it shares
		share.performClick();
		SearchStat told = (SearchStat) StatHelperTest.last();
		// The stat record holds the share's opt code and the keyword it shares.
		assertEquals("30", told.opt);
		assertEquals("星空", told.keyword);
		DialogChoiceTest.sharesTitleAndLink(page, share, page.getString(R.string.app_name), page.getString(R.string.shareapp_url));
	}

	@Test
	public void aPushKeywordOrALinksKeySearchesThatKeyword() throws Exception {
		Intent push = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class);
		push.putExtra(SearchResultActivity.KEY_MSGKEYWORD, "口哨");
		push.putExtra(SearchResultActivity.KEY_MSG_REQUEST_URL, "http://127.0.0.1/push/1");
		SearchResultActivity page = openResults(push);
		assertEquals(6, ringsOf(page).getCount());
		assertTrue(((RingResItem) ringsOf(page).getItem(0)).getTitle().endsWith("口哨"));

		Intent link = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class);
		link.putExtra(SearchResultActivity.KEY_SEATCHKEY, new SearchKey("春风"));
		// The link's key wins over the SearchKey extra: the results end in 钢琴, not 春风.
		link.setData(Uri.parse("kuring://search?key=" + Uri.encode("钢琴")));
		page = openResults(link);
		assertEquals(6, ringsOf(page).getCount());
		assertTrue(((RingResItem) ringsOf(page).getItem(0)).getTitle().endsWith("钢琴"));
	}

	/**
	 * Builds a RingResItem from the server's own ring, with a crid made from its id and its audio
	 * on the default base URL.
	 */
	private static RingResItem ringOfTheStandIn(String id) {
		stubserver.RingData.Ring r = StandInServer.data().ringsById.get(id);
		JSONObject o = new JSONObject();
		o.put("id", r.id);
		o.put("title", r.title);
		o.put("singer", r.singer);
		o.put("type", r.type);
		o.put("crid", "cr" + r.id);
		o.put("audiourl", AppConfig.getDefaultBaseUrl() + "audio/" + r.id + ".wav");
		return new RingResItem(o);
	}

	@Test
	public void aVoiceSearchForOneColourRingShowsItsOwnPageWhichPlaysItAndKeepsALike() throws Exception {
		PlayerService player = bindPlayer();
		signIn();
		final RingResItem ring = ringOfTheStandIn("r008");
		registerAudio(ring);
		SearchRingResult voice = new SearchRingResult();
		voice.mKeyWord = ring.getTitle();
		// A one-ring result of search type 3 is what this test opens OriginalSearchResultActivity
		// with.
		voice.mSearchType = "3";
		voice.mRingList.add(ring);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OriginalSearchResultActivity.class);
		android.os.Bundle bundle = new android.os.Bundle();
		bundle.putSerializable("original_search_result", voice);
		// The result travels in a Bundle under SEARCH_ORIGINAL, not straight on the intent.
		intent.putExtra("SEARCH_ORIGINAL", bundle);
		OriginalSearchResultActivity page = open(OriginalSearchResultActivity.class, intent);
		// Idling runs the page's posted work, including the start of playback checked below.
		shadowOf(Looper.getMainLooper()).idle();

		// startsWith, as the song text may carry more after the title.
		assertTrue(((TextView) page.findViewById(R.id.song)).getText().toString().startsWith(ring.getTitle()));
		assertEquals(ring.mSinger, ((TextView) page.findViewById(R.id.singer)).getText().toString());
		// the page plays its ring at once
		assertEquals(ring.getAudioUrl(), ((UrlPlayableItem) player.currentItem).url);

		page.findViewById(R.id.btn_like_text).performClick();
		assertTrue(ring.isLike());
		waitFor(() -> StandInServer.data().likesOf("u0001").contains(ring.getId()));

		// the title bar's share key shares the app: its name and share page
		DialogChoiceTest.sharesTitleAndLink(page, page.findViewById(R.id.share_btn), page.getString(R.string.app_name),
				page.getString(R.string.shareapp_url));
	}
}
