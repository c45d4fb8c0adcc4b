/*
 * Opens the rank detail screen with a RankTop whose listen count is "99" and a from_pid of "18" as
 * intent extras, and waits for the first page of ten rings. A pull-up through the hosting fragment
 * must then bring the list to twenty. Finally it plays the thirteenth ring and checks both the
 * player's current URL and the rank's listen count.
 */
package com.iflytek.ui.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.rank.RankTop;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.UrlPlayableItem;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.act.RankTopDetailActivity;
import com.iflytek.ui.fragment.RankTopDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A rank's rings (RankTopDetailActivity), opened as the featured tab opens it. */
@RunWith(RobolectricTestRunner.class)
public class RankTopDetailActivityTest extends ListScreens {

	@Test
	public void theRankComesPageByPageAndPlayingARingRaisesItsListenCount() throws Exception {
		PlayerService player = bindPlayer();
		RankTop rank = new RankTop();
		rank.id = "t01";
		rank.name = "热门排行";
		rank.listencount = "99";
		final RankTopDetailActivity page = open(RankTopDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RankTopDetailActivity.class).putExtra("ranktop", rank)
						.putExtra("from_pid", "18"));
		final PullToRefreshListView list = (PullToRefreshListView) page.findViewById(R.id.list_view);
		// The adapter may not exist until the first answer arrives, so the null check comes before
		// the count.
		waitFor(() -> rings(list) != null && rings(list).getCount() == 10);
		((RankTopDetailFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragment_container))
				.onPullUpToRefresh(list);
		waitFor(() -> rings(list).getCount() == 20);
		// After the second page the list must allow only pulling from the start.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());

		RingResItem ring = (RingResItem) rings(list).getItem(12);
		rings(list).getView(12, null, null).findViewById(R.id.ring_play).performClick();
		// Running the main looper's queued work lets the click reach the player before the player
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((UrlPlayableItem) player.currentItem).url.endsWith("/audio/" + ring.getId() + ".wav"));
		// One play raises the count by one, so "99" becomes "100" on the test's own RankTop.
		assertEquals("100", rank.listencount);
	}
}
