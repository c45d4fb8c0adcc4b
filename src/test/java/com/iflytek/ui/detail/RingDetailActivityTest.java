package com.iflytek.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.control.KuRingCommentView;
import com.iflytek.http.StandInServer;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.UrlPlayableItem;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.RingDetailActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A ring's detail page (RingDetailActivity) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RingDetailActivityTest {

	/**
	 * The service the application binds to; tests read its currentItem and its player's play
	 * state.
	 */
	private PlayerService player;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		player = Robolectric.buildService(PlayerService.class).create().get();
		// Registers this service's binder for a bind to PlayerService, so the binding requested by
		// app.getPlayerService() connects to this same instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
				player.onBind(new Intent(app, PlayerService.class)));
		app.getPlayerService();
		// Runs the connection callback posted to the main looper, so the binding is complete
		// before a test starts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@AfterClass
	public static void tearDownClass() {
		StandInServer.stop();
	}

	/** Signs in as the stand-in's first user (u0001). */
	static void signIn() {
		AccountInfo account = new AccountInfo();
		account.mId = "u0001";
		account.mNickName = "铃友一号";
		AppContext.getInstance().getConfigInfo().setAccountInfo(account);
	}

	/** Idles the main looper until the condition holds (the stand-in answers on other threads). */
	static void waitFor(Condition condition) throws InterruptedException {
		// A ten-second wall-clock budget, measured from the first call.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// the clock moves on too: the comment bar posts 400 ms after the tap
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			if (condition.holds()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// The latest toast goes into the failure message, since the screen reports errors
				// as toasts.
				throw new AssertionError("timed out; last tip: " + ShadowToast.getTextOfLatestToast());
			}
			Thread.sleep(20);
		}
	}

	interface Condition {
		boolean holds();
	}

	/**
	 * setup() takes the activity through create, start and resume; the wait then lasts until
	 * rd_content is visible, which happens once the detail has loaded.
	 */
	static ActivityController<RingDetailActivity> open(Intent intent) throws InterruptedException {
		ActivityController<RingDetailActivity> c = Robolectric.buildActivity(RingDetailActivity.class, intent)
				.setup();
		final RingDetailActivity a = c.get();
		waitFor(new Condition() {
			public boolean holds() {
				return a.findViewById(R.id.rd_content).getVisibility() == View.VISIBLE;
			}
		});
		return c;
	}

	static Intent detailIntent(String workId) {
		return new Intent(RuntimeEnvironment.getApplication(), RingDetailActivity.class).putExtra("workid", workId);
	}

	static String text(RingDetailActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aRingOpensWithItsInfoPlaysAndStops() throws Exception {
		RingDetailActivity a = open(detailIntent("r001")).get();
		assertEquals("清晨旋律", text(a, R.id.rd_ring_name));
		assertEquals("白云乐队", text(a, R.id.rd_author));
		assertEquals("评论(2)", text(a, R.id.rd_tab_comment));
		// the comment bar is as wide as the screen
		android.view.ViewGroup bar = (android.view.ViewGroup) a.findViewById(R.id.rd_comment_view);
		assertEquals(a.getWindow().getDecorView().getWidth(), bar.getChildAt(0).getWidth());

		// The first tap starts a UrlPlayableItem for the ring's audio; the second tap must leave
		// the player out of PLAYING, PREPARE and OPENING.
		a.findViewById(R.id.rd_play).performClick();
		assertTrue(player.currentItem instanceof UrlPlayableItem);
		assertTrue(((UrlPlayableItem) player.currentItem).url.endsWith("/ringapi/audio/r001.wav"));
		a.findViewById(R.id.rd_play).performClick();
		assertNotNull(player.player.getPlayState());
		assertFalse(player.player.getPlayState() == com.iflytek.player.PlayState.PLAYING
				|| player.player.getPlayState() == com.iflytek.player.PlayState.PREPARE
				|| player.player.getPlayState() == com.iflytek.player.PlayState.OPENING);
	}

	@Test
	public void aDeepLinkWithoutAQueryOpensTheRingItNames() throws Exception {
		// The URI has no query part; the work id is written after the scheme as "workid=r002".
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kuyinring://workid=r002"));
		intent.setClass(RuntimeEnvironment.getApplication(), RingDetailActivity.class);
		RingDetailActivity a = open(intent).get();
		assertEquals("雨后旋律", text(a, R.id.rd_ring_name));
	}

	@Test
	public void withoutAWorkIdTheScreenCloses() {
		// Without a "workid" extra the activity finishes itself during setup, so there is nothing
		// to wait for.
		RingDetailActivity a = Robolectric.buildActivity(RingDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RingDetailActivity.class)).setup().get();
		assertTrue(a.isFinishing());
	}

	@Test
	public void commentsComeAPageAtATimeAndAPostedOneComesFirst() throws Exception {
		signIn();
		final RingDetailActivity a = open(detailIntent("r003")).get();
		final KuRingCommentView bar = (KuRingCommentView) a.findViewById(R.id.rd_comment_view);
		// 12 comments: the detail brings the first 10, the list's footer the other 2
		for (int i = 1; i <= 12; i++) {
			post(a, bar, "第" + i + "条");
		}
		final ListView comments = commentsList(a);
		assertEquals("评论(12)", text(a, R.id.rd_tab_comment));
		// The adapter holds two rows besides the comments, one before them and the footer at the
		// end, so count minus 2 gives the comments loaded: 10 of the 12.
		assertEquals(10, comments.getAdapter().getCount() - 2);
		// Position 1 is the first comment row, and the newest post is listed there.
		assertEquals("第12条", ((CommentItem) comments.getAdapter().getItem(1)).mContent);

		// the footer loads the next page
		View footer = comments.getAdapter().getView(comments.getAdapter().getCount() - 1, null, comments);
		((TextView) footer).performClick();
		// After the footer's tap the last 2 arrive, giving 12 comments, with the oldest, "第1条", at
		// position 12.
		waitFor(new Condition() {
			public boolean holds() {
				return comments.getAdapter().getCount() - 2 == 12;
			}
		});
		assertEquals("第1条", ((CommentItem) comments.getAdapter().getItem(12)).mContent);
	}

	/**
	 * The comment list is the first child of rd_lists.
	 */
	static ListView commentsList(RingDetailActivity a) {
		android.view.ViewGroup lists = (android.view.ViewGroup) a.findViewById(R.id.rd_lists);
		return (ListView) lists.getChildAt(0);
	}

	/** Types the text in the comment bar, presses send and waits for the list to show it. */
	static void post(RingDetailActivity a, KuRingCommentView bar, final String text) throws Exception {
		final ListView comments = commentsList(a);
		bar.commentEditText.setText(text);
		a.findViewById(R.id.post_btn).performClick();
		// Waiting until position 1 shows this text confirms each post before the next one, so the
		// posts keep the order the later assertions expect.
		waitFor(new Condition() {
			public boolean holds() {
				// The count check keeps getItem(1) from being read while the list holds no
				// comments.
				return comments.getAdapter().getCount() > 2
						&& text.equals(((CommentItem) comments.getAdapter().getItem(1)).mContent);
			}
		});
	}

	@Test
	public void anEmptyCommentCannotBeSentAndALongOneIsCut() throws Exception {
		signIn();
		RingDetailActivity a = open(detailIntent("r004")).get();
		KuRingCommentView bar = (KuRingCommentView) a.findViewById(R.id.rd_comment_view);
		View send = a.findViewById(R.id.post_btn);
		bar.commentEditText.setText("   ");
		// Text of spaces alone leaves the send button without a click listener.
		assertFalse(send.hasOnClickListeners());

		StringBuilder longText = new StringBuilder();
		for (int i = 0; i < 150; i++) {
			longText.append('铃');
		}
		bar.commentEditText.setText(longText);
		// a Chinese character counts twice: 200 is 100 of them
		assertEquals(100, bar.commentEditText.getText().length());
		// Cutting the text also shows the too-long tip.
		assertEquals(a.getString(R.string.outof_comment_num), ShadowToast.getTextOfLatestToast());
		// Once the field holds non-blank text, the send button has a listener again.
		assertTrue(send.hasOnClickListeners());
	}

	@Test
	public void postingWhileSignedOutAsksToSignIn() throws Exception {
		AppContext.getInstance().getConfigInfo().setAccountInfo(null);
		RingDetailActivity a = open(detailIntent("r005")).get();
		KuRingCommentView bar = (KuRingCommentView) a.findViewById(R.id.rd_comment_view);
		bar.commentEditText.setText("好听");
		a.findViewById(R.id.post_btn).performClick();
		// Idles past the 400 ms delay after the tap, so the bar's posted work runs before the
		// checks.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		assertEquals(a.getString(R.string.rd_need_login), ShadowToast.getTextOfLatestToast());
		// No comment was added to the list.
		assertSame(0, commentsList(a).getAdapter().getCount() - 2);
		// The attempt leaves the app signed out.
		assertNull(AppContext.getInstance().getConfigInfo().getUserId());
	}
}
