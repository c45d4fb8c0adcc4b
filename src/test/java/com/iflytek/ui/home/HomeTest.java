/*
 * Tests HomeTabFragmentActivity against StandInServer: its tabs, Back, the recommend tab's
 * sections and featured rings, the square and search tabs, the wake lock, and each recommend
 * entry's page. setUp starts the server, binds the player, sets the uid and idles. home() opens
 * the activity as the splash does and waits until ring_list has 5 rows. Helpers read a view's
 * text, find the shown tab, gather visible texts and detect filled lists, and tests drive rows,
 * dialogs and started intents.
 */
package com.iflytek.ui.home;

import static com.iflytek.ui.StandInScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.ui.StandInScreens;
import com.iflytek.http.StandInServer;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.DiyThemeDetailActivity;
import com.iflytek.http.protocol.diysquare.DiyTheme;
import com.iflytek.ui.search.SearchResultActivity;
import com.iflytek.ui.search.TextSearchActivity;
import com.iflytek.ui.search.OriginalSearchResultActivity;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import android.app.Activity;
import android.widget.AbsListView;
import java.util.List;
import com.iflytek.control.dialog.ShareDialog3;
import com.iflytek.ui.login.LoginManager;
import com.iflytek.control.dialog.DialogChoiceTest;
import com.iflytek.share.sina.Weibo;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMusicObject;
import com.tencent.tauth.Tencent;
import com.iflytek.http.protocol.searchringandsuit.SearchRingResult;
import com.iflytek.player.item.UrlPlayableItem;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import java.util.ArrayList;
import java.util.Arrays;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.utility.RingtoneSetterTest;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.speech.RecognitionService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import com.iflytek.ui.ringshow.RingshowDetailActivity;
import com.iflytek.ui.ringshow.RingShowActDetailActivity;
import com.iflytek.ui.ringshow.ReleaseRingShowActivity;
import com.iflytek.ui.ringshow.RingShowSelectActivity;
import com.iflytek.http.protocol.ringshow.request.RingShowAct;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import stubserver.ShowData;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

/** The home against the stand-in: its tabs, Back, and the recommend tab's sections. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends StandInScreens {

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		StandInScreens.bindPlayerService();
		// the uid the splash's start-up work asks the server for
		AppContext.getInstance().getConfigInfo().setUid("uid-home");
		// Lets main-looper work started by the setup run before a test begins.
		idle();
	}

	static void idle() {
		// idleFor moves the clock 50 ms forward, so posted work that is due within that time also
		// runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** The home as the splash opens it (recommend tab first), with its recommend tab filled. */
	static HomeTabFragmentActivity home() throws Exception {
		// The extra "key_push_pageid" is set to "00", as the splash sets it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeTabFragmentActivity.class)
				.putExtra("key_push_pageid", "00");
		final HomeTabFragmentActivity home = Robolectric.buildActivity(HomeTabFragmentActivity.class, intent).setup().get();
		// Five rows in ring_list show the recommend tab has been filled.
		waitFor(() -> ((ViewGroup) home.findViewById(R.id.ring_list)).getChildCount() == 5);
		return home;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(android.app.Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/**
	 * Returns the first fragment in the manager's order that is added and not hidden, or null when
	 * there is none.
	 */
	static Fragment shownTab(HomeTabFragmentActivity home) {
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f.isAdded() && !f.isHidden()) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void theRecommendTabShowsTheServersSectionsAndSwapsTheFeaturedRings() throws Exception {
		HomeTabFragmentActivity home = home();
		assertEquals(View.VISIBLE, home.findViewById(R.id.banner_layout).getVisibility());
		assertTrue(((ViewPager) home.findViewById(R.id.banner_pager)).getAdapter().getCount() > 0);
		assertEquals("排行榜", text(home, R.id.ring_rank_1_label));
		assertEquals("分类", text(home, R.id.ring_rank_2_label));
		assertEquals("精选铃声", text(home, R.id.label_1));
		assertEquals(1, ((GridView) home.findViewById(R.id.grid1)).getAdapter().getCount());
		// The featured row's text is its rank, two spaces and the title.
		assertEquals("1  星空旋律", text(home, R.id.ring1));
		// the hot categories show three of the server's four
		assertEquals(3, ((GridView) home.findViewById(R.id.grid2)).getAdapter().getCount());

		final String first = text(row(home, 0), R.id.ring_title);
		home.findViewById(R.id.change_rec_ring).performClick();
		// Swapping puts new rings in the list; the first title changing shows the swap arrived.
		waitFor(() -> !first.equals(text(row(home, 0), R.id.ring_title)));
		assertEquals(5, ((ViewGroup) home.findViewById(R.id.ring_list)).getChildCount());
	}

	@Test
	public void theHomeAsksTheServiceForTheVoiceModelsAndTheRecordExamples() throws Exception {
		home();
		ArrayList<String> asked = new ArrayList<String>();
		// Drains every service start the home made and gathers each one's "method" extra.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			asked.add(i.getStringExtra("method"));
		}
		assertTrue(asked.toString(), asked.containsAll(Arrays.asList("voice_model", "record_examples")));
	}

	@Test
	public void eachTabOpensAndBackTwiceLeaves() throws Exception {
		HomeTabFragmentActivity home = home();
		// The last tab is the recommend tab again, so Back is pressed from there.
		int[] tabs = { R.id.tab_2_tx, R.id.tab_3_tx, R.id.tab_4_tx, R.id.tab_5_tx, R.id.tab_1_tx };
		String[] shown = { "CategoryFragment", "CreateSquareFragment", "SearchLabelFragment", "MineTabFragment",
				"RecommendTabFragment" };
		for (int i = 0; i < tabs.length; i++) {
			home.findViewById(tabs[i]).performClick();
			idle();
			assertEquals(shown[i], shownTab(home).getClass().getSimpleName());
		}
		// The first Back only toasts; a second Back finishes the home.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(home.getString(R.string.press_back_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
	}

	@Test
	public void withNoFirstTabATappedTabIsShown() throws Exception {
		// the server names no first page: the home opens on no tab, and a tapped tab must appear
		MyApplication.getInstance().getQueryConfigs().mFirstPageId = "";
		// Built with no intent, and with mFirstPageId empty the home shows no tab on open.
		HomeTabFragmentActivity home = Robolectric.buildActivity(HomeTabFragmentActivity.class).setup().get();
		home.findViewById(R.id.tab_2_tx).performClick();
		idle();
		assertEquals("CategoryFragment", shownTab(home).getClass().getSimpleName());
	}

	/**
	 * Walks the tree depth first, skips subtrees that are not shown, and appends each non-empty
	 * TextView text followed by '|'.
	 */
	static void texts(View view, StringBuilder out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	static String texts(Fragment tab) {
		StringBuilder out = new StringBuilder();
		texts(tab.getView(), out);
		return out.toString();
	}

	static View row(HomeTabFragmentActivity home, int index) {
		return ((ViewGroup) home.findViewById(R.id.ring_list)).getChildAt(index);
	}

	@Test
	public void aFeaturedRingPlaysAndIsSetSharedAndOpened() throws Exception {
		// Providers under the MediaStore and Contacts authorities give setting a ring somewhere to
		// write.
		Robolectric.setupContentProvider(RingtoneSetterTest.TableProvider.class, MediaStore.AUTHORITY);
		Robolectric.setupContentProvider(RingtoneSetterTest.TableProvider.class, ContactsContract.AUTHORITY);
		// signed in with a bound number (its operator from the sign-in) whose colour-ring service is not open (unpaid)
		new LoginManager().login(RuntimeEnvironment.getApplication(), "1", "13800000001", null, null, null, null);
		// Sign-in is asynchronous; the home opens only once it reports logged in.
		waitFor(() -> AppContext.getInstance().getConfigInfo().isLogin());
		final HomeTabFragmentActivity home = home();
		// Every source gets a 3000 ms duration and no delay, so a ring plays to its end once 3 s
		// pass.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		row(home, 1).findViewById(R.id.ring_play).performClick();
		idle();
		// Recorded so the ring played can later be matched to the ring the detail page opens.
		String playing = ((UrlPlayableItem) MyApplication.getInstance().getPlayerService().currentItem).url;
		assertEquals(home.getString(R.string.reccol_stop), text(row(home, 1), R.id.ring_play));
		// stopped, or played to its end, the row offers to play again
		row(home, 1).findViewById(R.id.ring_play).performClick();
		idle();
		assertEquals(home.getString(R.string.reccol_play), text(row(home, 1), R.id.ring_play));
		row(home, 1).findViewById(R.id.ring_play).performClick();
		idle();
		assertEquals(home.getString(R.string.reccol_stop), text(row(home, 1), R.id.ring_play));
		// Four seconds is past the 3000 ms duration, so the ring ends and the row offers play
		// again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(home.getString(R.string.reccol_play), text(row(home, 1), R.id.ring_play));

		row(home, 1).findViewById(R.id.ring_info).performClick();
		idle();
		assertEquals(View.VISIBLE, row(home, 1).findViewById(R.id.ring_ops).getVisibility());
		// The bound number's colour-ring service is not open, so setting a colour ring only
		// toasts.
		row(home, 1).findViewById(R.id.ring_set_colorring).performClick();
		assertEquals(home.getString(R.string.colorring_not_open), ShadowToast.getTextOfLatestToast());

		// shared to WeChat, QQ and Sina Weibo (signing in first with the app's key): each gets its title and link
		installWeChat();
		// WeChat goes first and QQ second, so each SDK's first recorded request belongs to this
		// ring.
		for (String target : new String[] { "微信好友", "QQ好友", "新浪微博" }) {
			row(home, 1).findViewById(R.id.ring_share).performClick();
			DialogChoiceTest.choose(ShadowDialog.getLatestDialog(), target);
		}
		ShareDialog3 share = (ShareDialog3) ShadowDialog.getLatestDialog();
		String title = text(row(home, 1), R.id.ring_title);
		assertEquals(title, share.title);
		SendMessageToWX.Req wx = (SendMessageToWX.Req) WXAPIFactory.SENT_REQUESTS.get(0);
		assertEquals(title, wx.message.title);
		assertEquals(share.audioUrl, ((WXMusicObject) wx.message.mediaObject).musicUrl);
		assertEquals(title, Tencent.REQUESTS.get(0).params.getString("title"));
		assertEquals(share.audioUrl, Tencent.REQUESTS.get(0).params.getString("targetUrl"));
		// Sina sends two requests, an authorize with the app's key followed by the status post
		// with the title and link.
		waitFor(() -> Weibo.ASKED.size() == 2);
		assertEquals("oauth2/authorize client_id=ringdiy_sina_key redirect_uri=ringdiy://oauth/sina", Weibo.ASKED.get(0));
		assertTrue(Weibo.ASKED.get(1).contains("status=" + title + " " + share.audioUrl + "&"));

		row(home, 1).findViewById(R.id.ring_set_local).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof SetLocalRingDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.set_ring_ringtone).performClick();
		idle();
		// Choosing ringtone writes the system RINGTONE setting.
		assertNotNull(Settings.System.getString(home.getContentResolver(), Settings.System.RINGTONE));

		row(home, 1).findViewById(R.id.ring_detail).performClick();
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals("com.iflytek.ui.RingDetailActivity", detail.getComponent().getClassName());
		// the ring played, set, shared and opened is the row's
		assertTrue(playing.endsWith("/" + detail.getStringExtra("workid") + ".wav"));
		assertTrue(share.audioUrl.endsWith("/" + detail.getStringExtra("workid") + ".wav"));
	}

	@Test
	public void theSquareTabShowsTheRingShowsAndTheDiySquareWhoseThemeOpensItsPage() throws Exception {
		// the newest show was released with a ring of the library: no work name
		java.util.List<ShowData.Show> released = StandInServer.shows().shows;
		// The newest show is the last one on the server's list.
		ShowData.Show newest = released.get(released.size() - 1);
		newest.wkname = null;
		final HomeTabFragmentActivity home = home();
		home.findViewById(R.id.tab_3_tx).performClick();
		idle();
		final Fragment square = shownTab(home);
		waitFor(() -> texts(square).contains("我的新铃声："));
		// its row shows its ring's name and opens its page
		ListView shows = (ListView) square.getView().findViewById(R.id.ringshow_list);
		// With no work name, the row shows the show's rsname in its work field.
		assertEquals(newest.rsname, text(shows.getAdapter().getView(0, null, shows), R.id.ringshow_work));
		shows.performItemClick(null, 0, 0);
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(RingshowDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(newest.id, detail.getStringExtra("ringshow_id"));
		// its campaign's join key: one of the campaign's rings is picked, the picker lists them, its picture is the default
		((ViewGroup) square.getView().findViewById(R.id.ringshow_acts)).getChildAt(0).performClick();
		Intent campaign = shadowOf(home).getNextStartedActivity();
		RingShowAct act = (RingShowAct) campaign.getSerializableExtra("tag_act");
		Activity actPage = Robolectric.buildActivity(RingShowActDetailActivity.class, campaign).setup().get();
		actPage.findViewById(R.id.ringshow_act_join).performClick();
		ReleaseRingShowActivity join = Robolectric.buildActivity(ReleaseRingShowActivity.class,
				shadowOf(actPage).getNextStartedActivity()).setup().get();
		List<String> titles = new ArrayList<String>();
		for (RingResItem r : act.defrings) {
			titles.add(r.getTitle());
		}
		// The join page picks one of the campaign's default rings.
		assertTrue(titles.contains(text(join, R.id.ring_name_et)));
		assertTrue(act.defimg.equals(join.getSupportFragmentManager().findFragmentByTag("RingShowPhotosFragment")
				.getArguments().getString("defimg")));
		join.findViewById(R.id.select_other_ringtone).performClick();
		Activity picker = Robolectric.buildActivity(RingShowSelectActivity.class, shadowOf(join).getNextStartedActivity()).setup().get();
		// The picker lists as many rings as the campaign's defrings.
		assertEquals(titles.size(), ((PullToRefreshListView) picker.findViewById(R.id.list_pager).findViewById(R.id.ring_list))
				.getRefreshableView().getAdapter().getCount());
		// Switches the square to its DIY sub-tab.
		square.getView().findViewById(R.id.createsquare_tab).performClick();
		waitFor(() -> texts(square).contains("我的生日铃声"));

		ListView themes = (ListView) square.getView().findViewById(R.id.diy_square_list);
		// Finds the first DiyTheme among the list items; if none is found, at stays -1 and getItem
		// fails.
		int at = -1;
		for (int i = 0; i < themes.getAdapter().getCount(); i++) {
			if (themes.getAdapter().getItem(i) instanceof DiyTheme) {
				at = i;
				break;
			}
		}
		DiyTheme theme = (DiyTheme) themes.getAdapter().getItem(at);
		themes.performItemClick(themes.getAdapter().getView(at, null, themes), at, at);
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(DiyThemeDetailActivity.class.getName(), open.getComponent().getClassName());

		final DiyThemeDetailActivity page = Robolectric.buildActivity(DiyThemeDetailActivity.class, open).setup().get();
		final ListView works = (ListView) page.findViewById(R.id.diy_works_list);
		waitFor(() -> works.getAdapter() != null && works.getAdapter().getCount() > 1);
		// The right button starts the making page with the theme passed to it.
		page.onClickRightBtn();
		Intent make = shadowOf(page).getNextStartedActivity();
		assertEquals(theme.id, ((DiyTheme) make.getSerializableExtra("key_save_theme")).id);
	}

	@Test
	public void theSearchTabShowsHotWordsOpensTypedSearchAndSearchesWhatIsSaid() throws Exception {
		// Registering a recognition service makes speech recognition available to the search tab.
		ResolveInfo recognizer = new ResolveInfo();
		recognizer.serviceInfo = new ServiceInfo();
		recognizer.serviceInfo.packageName = "com.example.speech";
		recognizer.serviceInfo.name = "Recognizer";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), recognizer);
		final HomeTabFragmentActivity home = home();
		home.findViewById(R.id.tab_4_tx).performClick();
		idle();
		final Fragment search = shownTab(home);
		waitFor(() -> texts(search).contains("白云乐队"));

		search.getView().findViewById(R.id.search_edit).performClick();
		assertEquals(TextSearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		ViewGroup voice = (ViewGroup) search.getView().findViewById(R.id.voice_search);
		// Long pressing the voice button starts listening; true means the press was handled.
		assertTrue(voice.getChildAt(1).performLongClick());
		Bundle said = new Bundle();
		said.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList("星空")));
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(said);
		final Intent[] next = new Intent[1];
		// The array lets the lambda keep the started intent for the checks after it.
		waitFor(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
		assertEquals(SearchResultActivity.class.getName(), next[0].getComponent().getClassName());
		SearchRingResult found = (SearchRingResult) next[0].getSerializableExtra(SearchResultActivity.KEY_VOICE_SEARCH_RESULT);
		assertTrue(found.mRingList.size() > 0);

		// words that name one ring are a recognised song, shown on its own page
		assertTrue(voice.getChildAt(1).performLongClick());
		// Words that name a single ring lead to OriginalSearchResultActivity instead of the result
		// list.
		said.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList("星空旋律")));
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(said);
		waitFor(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
		assertEquals(OriginalSearchResultActivity.class.getName(), next[0].getComponent().getClassName());
		found = (SearchRingResult) next[0].getBundleExtra("SEARCH_ORIGINAL").getSerializable("original_search_result");
		assertEquals("星空旋律", ((RingResItem) found.mRingList.get(0)).getTitle());
	}

	@Test
	public void leavingTheSearchTabLetsTheScreenSleep() throws Exception {
		// the voice search keeps the screen on; on the mine tab the screen may dim again
		HomeTabFragmentActivity home = home();
		home.findViewById(R.id.tab_4_tx).performClick();
		idle();
		// Opening the search tab takes a wake lock; moving to the mine tab releases it.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		home.findViewById(R.id.tab_5_tx).performClick();
		idle();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	/** True once a list of the screen shows items of its own (headers and footers aside). */
	static boolean listed(View view) {
		// A shown AbsListView counts as filled when it has more items than its headers and
		// footers. Lists that are not ListViews, such as grids, count every item.
		if (view instanceof AbsListView && view.isShown()) {
			ListView list = view instanceof ListView ? (ListView) view : null;
			int own = list == null ? 0 : list.getHeaderViewsCount() + list.getFooterViewsCount();
			if (((AbsListView) view).getCount() > own) {
				return true;
			}
		}
		// Otherwise it searches the children, returning true at the first filled list.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (listed(((ViewGroup) view).getChildAt(i))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void eachEntryOfTheRecommendTabOpensItsPageWhichTheServerFills() throws Exception {
		HomeTabFragmentActivity home = home();
		ViewPager banner = (ViewPager) home.findViewById(R.id.banner_pager);
		List<Runnable> taps = new ArrayList<Runnable>();
		// Five banner pages; instantiateItem returns each page's view, and that view is clicked.
		for (int i = 0; i < 5; i++) {
			final int at = i;
			taps.add(() -> ((View) banner.getAdapter().instantiateItem(banner, at)).performClick());
		}
		for (int id : new int[] { R.id.ring_rank_1_label_layout, R.id.ring_rank_2_label_layout }) {
			// Each lambda captures that pass's id, since a for-each variable is fresh on each
			// pass.
			taps.add(() -> home.findViewById(id).performClick());
		}
		for (int id : new int[] { R.id.grid1, R.id.grid2 }) {
			GridView grid = (GridView) home.findViewById(id);
			taps.add(() -> grid.getAdapter().getView(0, null, grid).performClick());
		}
		for (int id : new int[] { R.id.rank_layout, R.id.more1, R.id.more2 }) {
			taps.add(() -> home.findViewById(id).performClick());
		}
		List<String> opened = new ArrayList<String>();
		for (Runnable tap : taps) {
			tap.run();
			Intent next = shadowOf(home).getNextStartedActivity();
			// Keeps only the simple class name by removing everything up to the last dot.
			opened.add(next.getComponent().getShortClassName().replaceAll(".*\\.", ""));
			// Opens each started page and waits until it lists items from the server.
			Activity page = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
			waitFor(() -> listed(page.getWindow().getDecorView()));
			if (page instanceof DiyThemeDetailActivity) {
				assertEquals("录一句祝福，做成生日铃声", text(page, R.id.diy_detail_desc));
			}
		}
		// Twelve pages in tap order: five banners, two rank labels, two grid items and three
		// links.
		assertEquals(Arrays.asList("ColumnDetailActivity", "RankTopDetailActivity", "KuRingDetailActivity",
				"ExclusiveMainPageActivity", "DiyThemeDetailActivity", "ShortCutDetailActivity", "ShortCutDetailActivity",
				"KuRingDetailActivity", "ColumnDetailActivity", "RankTopDetailActivity", "CategoryActivity",
				"ColumnListActivity"), opened);
	}
}
