package com.iflytek.ui.seekring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.iflytek.http.StandInServer;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult.AnswerInfo;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult.AskRingItem;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.act.SeekRingDetailActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The square of asks against the server stand-in: paging, refreshing, opening an ask. */
@RunWith(RobolectricTestRunner.class)
public class SeekringSquareTest {

	private FragmentActivity activity;
	private SeekringSquareFragment square;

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
		long end = System.currentTimeMillis() + 10000;
		while (square.adapter == null || square.adapter.getCount() < count) {
			assertTrue("the square's asks did not arrive", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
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
		assertEquals(10, square.adapter.getCount());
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
	public void tappingAnAskOpensItsDetailWithTheAcceptedAnswer() throws Exception {
		waitForAsks(10);
		View row = list().getChildAt(1);
		assertEquals(View.VISIBLE, row.findViewById(R.id.askring_closed).getVisibility());
		row.performClick();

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
	public void anAskWithoutAcceptedAnswerOpensWithoutPinnedAnswer() throws Exception {
		waitForAsks(10);
		list().getChildAt(0).performClick();

		Bundle args = shadowOf(activity).getNextStartedActivity().getBundleExtra("come_from_seekringtab");
		assertEquals("a23", ((AskRingItem) args.getSerializable("askring_item")).mId);
		assertEquals(null, args.getSerializable("answer_info"));
	}
}
