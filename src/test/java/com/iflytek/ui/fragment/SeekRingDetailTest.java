/*
 * Drives SeekRingDetailActivity under Robolectric against StandInServer. setUp starts the server,
 * binds the PlayerService and signs in user u0001, and tearDown stops the server. Helpers build
 * the intent a message about an ask carries, open the activity, and fetch its
 * SeekRingDetailFragment from R.id.fragment_container. waitForAnswers then polls until the
 * fragment's adapter holds the ask plus the expected number of answers. Tests read the fragment's
 * fields (mAnswerInfos, mDetailAdapter, mRefreshListView) and the laid-out rows, where row 0 is
 * the ask and row i+1 shows answer i. Each test follows one path: paging, posting an answer, a
 * closed ask, a removed ask and its retry, play, like, share, and download-then-set.
 */
package com.iflytek.ui.fragment;

import static com.iflytek.ui.StandInScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.ui.StandInScreens.Condition;
import com.iflytek.ui.StandInScreens;
import com.iflytek.control.KuRingCommentView;
import com.iflytek.control.dialog.LikeResultDialog;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.control.dialog.ShareDialog3;
import com.iflytek.http.StandInServer;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult.AnswerInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.UrlPlayableItem;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.CommentAddRingActivity;
import com.iflytek.ui.LoginAndBindActivity;
import com.iflytek.ui.act.SeekRingDetailActivity;
import com.iflytek.ui.seekring.SeekringSquareFragment;
import com.iflytek.utility.RingtoneSetterTest;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * An ask's page (SeekRingDetailActivity) against the server stand-in, opened as its callers open
 * it: its answers paged, answering with a ring, a closed or removed ask; per answer: play, like,
 * share, download and set.
 */
@RunWith(RobolectricTestRunner.class)
public class SeekRingDetailTest {

	/**
	 * The bound PlayerService; the play test reads its currentItem and its player's state to see
	 * what the answer row started.
	 */
	private PlayerService player;

	@Before
	public void setUp() throws Exception {
		// Started before the service is bound or any activity is opened, so the page's first
		// request has a server to reach.
		StandInServer.start();
		player = StandInScreens.bindPlayerService().get();
		// Every test begins signed in as u0001; the like test then checks the server's likes under
		// this same id.
		signIn("u0001");
	}

	/** Each test starts from the stand-in's shipped asks. */
	@After
	public void tearDown() {
		StandInServer.stop();
	}

	/**
	 * Passing null stores a null account, which signs the user out. Any other id stores a fresh
	 * AccountInfo with that id and a fixed nickname. Tests call this mid-way to sign out or to
	 * switch users.
	 */
	private static void signIn(String userId) {
		AccountInfo account = null;
		if (userId != null) {
			account = new AccountInfo();
			account.mId = userId;
			account.mNickName = "铃友一号";
		}
		AppContext.getInstance().getConfigInfo().setAccountInfo(account);
	}

	/** The intent of a message about an ask (the message list and the push receiver send it). */
	private static Intent fromMessage(String askId) {
		// The activity receives these three values nested in one Bundle under the
		// "come_from_seekringtab" extra, not as top-level extras.
		Bundle b = new Bundle();
		b.putString("askring_id", askId);
		b.putString("from_type", "from_type_msg");
		b.putString("tag_loc", "消息");
		return new Intent(RuntimeEnvironment.getApplication(), SeekRingDetailActivity.class)
				.putExtra("come_from_seekringtab", b);
	}

	private static SeekRingDetailActivity open(Intent intent) {
		// setup() runs create, start and resume, so the fragment is attached and its first load
		// has begun; the answers arrive later, which is why callers wait.
		return Robolectric.buildActivity(SeekRingDetailActivity.class, intent).setup().get();
	}

	private static SeekRingDetailFragment detail(FragmentActivity a) {
		// The cast assumes the container holds the detail fragment; any other fragment there
		// throws ClassCastException.
		return (SeekRingDetailFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	private static ListView list(SeekRingDetailFragment f) {
		// Called afresh each time a row is needed, so the rows match the adapter's data at that
		// moment.
		ListView list = f.mRefreshListView.getRefreshableView();
		// Robolectric does no layout by itself; populateItems creates the child views, without
		// which getChildAt would return null.
		shadowOf(list).populateItems();
		return list;
	}

	/** Waits until the page shows the ask and this many answers. */
	private static void waitForAnswers(final SeekRingDetailFragment f, final int count) throws Exception {
		waitFor(new Condition() {
			public boolean holds() {
				// The adapter's first item is the ask itself, so 10 answers means 11 items. The
				// null check covers the time before the adapter has been set.
				return f.mDetailAdapter != null && f.mDetailAdapter.getCount() == count + 1;
			}
		});
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static AnswerInfo answer(SeekRingDetailFragment f, int index) {
		// Indexes the answers only, so answer(f, 0) is the one shown at list row 1, one below the
		// ask.
		return (AnswerInfo) f.mAnswerInfos.get(index);
	}

	@Test
	public void anAskFromAMessageShowsItsAnswersAndPagesOnPullingUp() throws Exception {
		// Ask a23 has 14 answers on the server, and its first page brings 10 of them.
		SeekRingDetailFragment f = detail(open(fromMessage("a23")));
		waitForAnswers(f, 10);
		View ask = list(f).getChildAt(0);
		assertEquals("求适合开会时的短信提示音23", text(ask, R.id.seekdetail_desc));
		assertEquals("14个回答", text(ask, R.id.seekdetail_count));
		assertEquals(View.VISIBLE, f.mAnswerBtnLayout.getVisibility());
		// BOTH allows pulling up for more while pages remain; after the last page the mode drops
		// to PULL_FROM_START.
		assertEquals(Mode.BOTH, f.mRefreshListView.getMode());

		f.onPullUpToRefresh(f.mRefreshListView);
		// The second page adds the remaining 4: 10 + 4 = 14.
		waitForAnswers(f, 14);
		Set<String> ids = new HashSet<String>();
		// Collecting the ids in a set shows that no answer was repeated across the two pages: 14
		// entries yield 14 distinct ids.
		for (Object a : f.mAnswerInfos) {
			ids.add(((AnswerInfo) a).mId);
		}
		assertEquals(14, ids.size());
		// the last page is in: pulling up only says so
		assertEquals(Mode.PULL_FROM_START, f.mRefreshListView.getMode());
		// With no page left, a pull up only shows the toast and loads nothing.
		f.onPullUpToRefresh(f.mRefreshListView);
		assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anAnswerNeedsWordsOrARingAndGoesOnTopWithThePickedRing() throws Exception {
		SeekRingDetailActivity a = open(fromMessage("a23"));
		final SeekRingDetailFragment f = detail(a);
		waitForAnswers(f, 10);
		// The answer button opens the comment panel.
		a.findViewById(R.id.answer_btn).performClick();
		KuRingCommentView panel = (KuRingCommentView) a.findViewById(R.id.seekdetail_comment_layout);
		assertEquals(View.VISIBLE, panel.getVisibility());
		// Back first closes the panel
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, panel.getVisibility());
		// Back was used up by the closing panel, so the activity stays open.
		assertFalse(a.isFinishing());
		a.findViewById(R.id.answer_btn).performClick();
		// an empty answer cannot be sent
		View post = a.findViewById(R.id.post_btn);
		panel.commentEditText.setText("   ");
		// Text of spaces alone leaves the post button without a click listener, so nothing can be
		// sent.
		assertFalse(post.hasOnClickListeners());

		// no picture for an answer: the choices start with local music; "铃声库" finds a ring by keyword
		GridView choices = (GridView) a.findViewById(R.id.select_ring_grid);
		assertEquals(4, choices.getAdapter().getCount());
		// Choice 3 is the ring library; it asks CommentAddRingActivity for a result.
		choices.getAdapter().getView(3, null, choices).performClick();
		// Robolectric only records the start, so the picker is built by hand from the recorded
		// intent.
		IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(CommentAddRingActivity.class.getName(), asked.intent.getComponent().getClassName());
		final CommentAddRingActivity picker = Robolectric.buildActivity(CommentAddRingActivity.class, asked.intent)
				.setup().get();
		((EditText) picker.findViewById(R.id.add_ring_keyword)).setText("星空旋律");
		picker.findViewById(R.id.add_ring_search).performClick();
		final ListView found = (ListView) picker.findViewById(R.id.add_ring_list);
		waitFor(new Condition() {
			public boolean holds() {
				return found.getAdapter().getCount() > 0;
			}
		});
		// Tapping the first match sets the picker's result intent.
		shadowOf(found).performItemClick(0);
		// Hands the picker's result back under the same request intent, as the system would on
		// return.
		shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals("星空旋律", ((TextView) a.findViewById(R.id.ring_name)).getText().toString());

		panel.commentEditText.setText("试试这首");
		post.performClick();
		// 11 is the 10 answers loaded plus the new one, which goes in at index 0.
		waitFor(new Condition() {
			public boolean holds() {
				return f.mAnswerInfos.size() == 11;
			}
		});
		assertEquals("试试这首", answer(f, 0).mContent);
		assertEquals("星空旋律", answer(f, 0).mRingItem.getTitle());
		assertEquals("试试这首", text(list(f).getChildAt(1), R.id.answer_content));
		assertEquals(View.GONE, panel.getVisibility());
		// On the server, a23 now has its 14 answers plus the one just posted.
		assertEquals(15, StandInServer.data().asks.find("a23").answers.size());
	}

	@Test
	public void aClosedAskFromTheSquarePinsItsAcceptedAnswerAndTakesNoMore() throws Exception {
		// A bare FragmentActivity hosts the square; commitNow attaches the fragment at once, so
		// getView() is ready on the next line.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		final SeekringSquareFragment square = new SeekringSquareFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, square).commitNow();
		final PullToRefreshListView asks = (PullToRefreshListView) square.getView().findViewById(R.id.list_view);
		waitFor(new Condition() {
			public boolean holds() {
				// Waits for at least 10 asks, so the row tapped below exists.
				return asks.getRefreshableView().getAdapter() != null
						&& asks.getRefreshableView().getAdapter().getCount() >= 10;
			}
		});
		shadowOf(asks.getRefreshableView()).populateItems();
		// a19: two answers, the first accepted
		asks.getRefreshableView().getChildAt(4).performClick();

		// The detail page is opened from the intent the square's row started, so it gets the
		// square's extras rather than the message ones.
		SeekRingDetailFragment f = detail(open(shadowOf(host).getNextStartedActivity()));
		waitForAnswers(f, 2);
		// A closed ask hides the answer button, so it takes no more answers.
		assertEquals(View.GONE, f.mAnswerBtnLayout.getVisibility());
		assertTrue(answer(f, 0).mIsTaked);
		assertFalse(answer(f, 1).mIsTaked);
		// Only the accepted answer's row, row 1 for answer 0, shows the answer_taked mark.
		assertEquals(View.VISIBLE, list(f).getChildAt(1).findViewById(R.id.answer_taked).getVisibility());
		assertEquals(View.GONE, list(f).getChildAt(2).findViewById(R.id.answer_taked).getVisibility());
	}

	@Test
	public void aRemovedAskShowsTheRetryViewWhichLoadsItOnceItIsBack() throws Exception {
		// Removing a23 from the server's data before the page opens makes its first load fail.
		stubserver.AskData asks = StandInServer.data().asks;
		stubserver.AskData.Ask removed = asks.find("a23");
		asks.asks.remove(removed);
		SeekRingDetailActivity a = open(fromMessage("a23"));
		final SeekRingDetailFragment f = detail(a);
		// Waits for the failure image, which stands in place of the list.
		waitFor(new Condition() {
			public boolean holds() {
				return f.mReqFailedImage.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, f.mShowListView.getVisibility());
		assertEquals(View.GONE, f.mAnswerBtnLayout.getVisibility());

		// With the ask back on the server, tapping the failure image loads the page again.
		asks.asks.add(removed);
		f.mReqFailedImage.performClick();
		waitForAnswers(f, 10);
		assertEquals(View.GONE, f.mReqFailedImage.getVisibility());
		assertEquals(View.VISIBLE, f.mShowListView.getVisibility());
	}

	@Test
	public void anAnswersRingPlaysAndStopsFromItsRow() throws Exception {
		SeekRingDetailFragment f = detail(open(fromMessage("a23")));
		waitForAnswers(f, 10);
		String url = answer(f, 0).mRingItem.getAudioUrl();
		// Gives ShadowMediaPlayer a duration of 3000 ms and no preparation delay for this URL, so
		// the player can prepare and start it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));

		list(f).getChildAt(1).findViewById(R.id.answer_play).performClick();
		// Runs the main-looper work the click queued, such as preparing and starting playback,
		// before the state is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(url, ((UrlPlayableItem) player.currentItem).url);
		assertEquals(PlayState.PLAYING, player.player.getPlayState());
		// While the ring plays, the row's button offers "停止".
		assertEquals("停止", text(list(f).getChildAt(1), R.id.answer_play));

		list(f).getChildAt(1).findViewById(R.id.answer_play).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A second click stops playback: the player returns to READY and the button goes back to
		// "播放".
		assertEquals(PlayState.READY, player.player.getPlayState());
		assertEquals("播放", text(list(f).getChildAt(1), R.id.answer_play));
	}

	@Test
	public void aLikeCountsAtOnceIsKeptByTheServerAndSignedOutAsksToSignInFirst() throws Exception {
		SeekRingDetailActivity a = open(fromMessage("a23"));
		final SeekRingDetailFragment f = detail(a);
		waitForAnswers(f, 10);
		final String ringId = answer(f, 0).mRingItem.getId();
		int likes = answer(f, 0).mRingItem.getLikeCount();

		list(f).getChildAt(1).findViewById(R.id.answer_like).performClick();
		// The like counts at once, before the server replies: with 5 likes the button reads "已赞
		// 6".
		assertEquals("已赞 " + (likes + 1), text(list(f).getChildAt(1), R.id.answer_like));
		// The LikeResultDialog shows once the server's reply has arrived; after that the server
		// holds the like.
		waitFor(new Condition() {
			public boolean holds() {
				return ShadowDialog.getLatestDialog() instanceof LikeResultDialog;
			}
		});
		assertTrue(StandInServer.data().likesOf("u0001").contains(ringId));

		// signed out: the like waits for the sign-in, then goes on
		signIn(null);
		// Row 2 shows answer 1.
		list(f).getChildAt(2).findViewById(R.id.answer_like).performClick();
		// Signed out, the like starts LoginAndBindActivity for a result instead of liking.
		IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(LoginAndBindActivity.class.getName(), login.intent.getComponent().getClassName());
		// Nothing is liked while the sign-in is pending.
		assertFalse(answer(f, 1).mRingItem.isLike());
		signIn("u0002");
		// u0002 is signed in before RESULT_OK arrives, so the pending like goes on and the server
		// records it under u0002.
		shadowOf(a).receiveResult(login.intent, Activity.RESULT_OK, null);
		assertTrue(answer(f, 1).mRingItem.isLike());
		final String second = answer(f, 1).mRingItem.getId();
		waitFor(new Condition() {
			public boolean holds() {
				return StandInServer.data().likesOf("u0002").contains(second);
			}
		});
	}

	@Test
	public void aLikeTheServerDoesNotTakeIsTurnedBack() throws Exception {
		SeekRingDetailFragment f = detail(open(fromMessage("a23")));
		waitForAnswers(f, 10);
		int likes = answer(f, 0).mRingItem.getLikeCount();
		String title = answer(f, 0).mRingItem.getTitle();
		// the stand-in knows no such user
		signIn("u9999");
		// u9999 is unknown to the server, so this like is rejected.
		list(f).getChildAt(1).findViewById(R.id.answer_like).performClick();
		final AnswerInfo first = answer(f, 0);
		// Waits for the like to be undone once the failure comes back.
		waitFor(new Condition() {
			public boolean holds() {
				return !first.mRingItem.isLike();
			}
		});
		// The count returns to its first value, and the button shows the unliked form "赞 " plus
		// that count.
		assertEquals(likes, first.mRingItem.getLikeCount());
		assertEquals("赞 " + likes, text(list(f).getChildAt(1), R.id.answer_like));
		assertEquals("由于网络原因，喜欢\"" + title + "\"失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anAnswersRingIsSharedFromItsMenu() throws Exception {
		SeekRingDetailFragment f = detail(open(fromMessage("a23")));
		waitForAnswers(f, 10);
		// Tapping a row opens its menu of share, set and other actions.
		list(f).getChildAt(1).performClick();
		assertEquals(View.VISIBLE, list(f).getChildAt(1).findViewById(R.id.answer_menu).getVisibility());
		list(f).getChildAt(1).findViewById(R.id.answer_share).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ShareDialog3);
		assertTrue(dialog.isShowing());
		TextView title = (TextView) dialog.findViewById(R.id.share_title);
		// The share dialog's title names the answer's ring.
		assertTrue(title.getText().toString().contains(answer(f, 0).mRingItem.getTitle()));
	}

	@Test
	public void anAnswersRingIsDownloadedAndSetAsRingtone() throws Exception {
		// Registers RingtoneSetterTest.TableProvider under the MediaStore authority, so that
		// storing the download and setting the ringtone have a provider to write to.
		Robolectric.setupContentProvider(RingtoneSetterTest.TableProvider.class, MediaStore.AUTHORITY);
		SeekRingDetailActivity a = open(fromMessage("a23"));
		final SeekRingDetailFragment f = detail(a);
		waitForAnswers(f, 10);
		list(f).getChildAt(1).performClick();
		// Set downloads the ring first; the SetLocalRingDialog appears only after the download, so
		// the test waits for it.
		list(f).getChildAt(1).findViewById(R.id.answer_set).performClick();
		waitFor(new Condition() {
			public boolean holds() {
				return ShadowDialog.getLatestDialog() instanceof SetLocalRingDialog
						&& ShadowDialog.getLatestDialog().isShowing();
			}
		});
		// The downloaded file lies in the download directory under the name of the music item the
		// fragment holds.
		File file = new File(com.iflytek.ui.helper.CacheDirHelper.getDownloadDir() + f.mMusicItem.getFileName());
		assertTrue(file.length() > 44);
		assertEquals(0, f.mDetailAdapter.mDownloadState);

		SetLocalRingDialog dialog = (SetLocalRingDialog) ShadowDialog.getLatestDialog();
		// Choosing ringtone closes the dialog and makes the file the default ringtone, which
		// RingtoneManager then reports.
		dialog.findViewById(R.id.set_ring_ringtone).performClick();
		assertFalse(dialog.isShowing());
		assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(a, RingtoneManager.TYPE_RINGTONE));
	}
}
