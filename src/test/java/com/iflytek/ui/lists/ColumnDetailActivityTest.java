/*
 * Tests of the column page, each opened through ListScreens.open so the screens are torn down
 * after the test. The column's rings load page by page and are served from a cache when the server
 * is stopped. The tests also cover playback with its notification, liking, setting a ring locally,
 * the colour ring, sharing, opening detail and search, and a featured-tab category opened through
 * ColumnListActivity. row renders a fresh row view so its buttons can be clicked directly.
 */
package com.iflytek.ui.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.control.dialog.ShareDialog3;
import com.iflytek.http.StandInServer;
import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.UrlPlayableItem;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.act.ColumnDetailActivity;
import com.iflytek.ui.fragment.ColumnDetailFragment;
import com.iflytek.ui.search.TextSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A column's rings (ColumnDetailActivity), opened as the category page opens it. */
@RunWith(RobolectricTestRunner.class)
public class ColumnDetailActivityTest extends ListScreens {

	/** The intent of the category page: the column under "category", the page it comes from. */
	static Intent columnIntent(String id, String name) {
		Column column = new Column();
		column.id = id;
		column.name = name;
		// from_pid "13" is the page id the category page passes along with the column.
		return new Intent(RuntimeEnvironment.getApplication(), ColumnDetailActivity.class).putExtra("category", column)
				.putExtra("from_pid", "13");
	}

	ColumnDetailActivity openColumn(String id) throws Exception {
		// The display name "栏目" + id is used only for the title; only the id selects the rings.
		final ColumnDetailActivity page = open(ColumnDetailActivity.class, columnIntent(id, "栏目" + id));
		waitFor(() -> rings(list(page)) != null && rings(list(page)).getCount() > 0);
		return page;
	}

	static PullToRefreshListView list(ColumnDetailActivity page) {
		return (PullToRefreshListView) page.findViewById(R.id.list_view);
	}

	static View row(ColumnDetailActivity page, int position, int id) {
		// getView with a null parent renders a new row whose clicks act on the adapter's item at
		// that position.
		return rings(list(page)).getView(position, null, null).findViewById(id);
	}

	@Test
	public void theRingsComePageByPageAndTheCacheShowsThemWithoutTheServer() throws Exception {
		final ColumnDetailActivity page = openColumn("c01");
		final PullToRefreshListView list = list(page);
		// The first page holds 10 rings, and the list allows pulling both ways.
		assertEquals(10, rings(list).getCount());
		assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());
		// pulling up brings the next pages of the column's 25 rings
		ColumnDetailFragment fragment = (ColumnDetailFragment) page.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_container);
		// Calls the fragment's pull-up handler directly instead of simulating the gesture; the 25
		// rings arrive as 10, 20, then 25.
		fragment.onPullUpToRefresh(list);
		waitFor(() -> rings(list).getCount() == 20);
		fragment.onPullUpToRefresh(list);
		waitFor(() -> rings(list).getCount() == 25);
		// After the last page, pulling up is turned off and only pull-from-start remains.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());

		String first = ((RingResItem) rings(list).getItem(0)).getId();
		// With the server stopped, a second page for c01 must show the cached rings, starting with
		// the same first id.
		StandInServer.stop();
		try {
			final ColumnDetailActivity offline = open(ColumnDetailActivity.class, columnIntent("c01", "新歌速递"));
			waitFor(() -> rings(list(offline)) != null && rings(list(offline)).getCount() > 0
					&& !list(offline).isRefreshing());
			assertEquals(first, ((RingResItem) rings(list(offline)).getItem(0)).getId());
			assertEquals(View.VISIBLE, list(offline).getVisibility());
		} finally {
			// Restarts the server in finally so it is running again even if an assertion above
			// fails.
			StandInServer.start();
		}
	}

	@Test
	public void aRingPlaysWithItsNotificationAndATapAgainStopsIt() throws Exception {
		PlayerService player = bindPlayer();
		ColumnDetailActivity page = openColumn("c02");
		RingResItem ring = (RingResItem) rings(list(page)).getItem(1);
		row(page, 1, R.id.ring_play).performClick();
		// Runs the main looper's queued work so playback and its notification are in place before
		// the checks.
		shadowOf(Looper.getMainLooper()).idle();
		// The played URL ends with "/audio/<ring id>.wav".
		assertTrue(((UrlPlayableItem) player.currentItem).url.endsWith("/audio/" + ring.getId() + ".wav"));
		NotificationManager nm = (NotificationManager) page.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(ring.getTitle(), shadowOf(shown).getContentTitle().toString());

		row(page, 1, R.id.ring_play).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A second tap on the same row stops playback, leaving the player READY.
		assertEquals(PlayState.READY, player.player.getPlayState());
	}

	@Test
	public void aLikeAsksToSignInFirstThenIsKeptByTheServer() throws Exception {
		ColumnDetailActivity page = openColumn("c02");
		final RingResItem ring = (RingResItem) rings(list(page)).getItem(0);
		row(page, 0, R.id.ring_like).performClick();
		assertEquals(page.getString(R.string.login_first), ShadowToast.getTextOfLatestToast());
		// Without an account, the tap only shows the sign-in toast and leaves the like unset.
		assertTrue(!ring.isLike());

		signIn();
		row(page, 0, R.id.ring_like).performClick();
		assertTrue(ring.isLike());
		// The like flag flips at once, but the server records it asynchronously, so that part is
		// awaited.
		waitFor(() -> StandInServer.data().likesOf("u0001").contains(ring.getId()));
	}

	@Test
	public void downloadAndSetSavesTheRingThenOffersWhereToSetIt() throws Exception {
		ColumnDetailActivity page = openColumn("c03");
		row(page, 0, R.id.ring_open).performClick();
		row(page, 0, R.id.ring_set_local).performClick();
		// The dialog appears only after the ring has been saved, so the test waits for it.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof SetLocalRingDialog
				&& ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void colourRingShareDetailAndSearch() throws Exception {
		ColumnDetailActivity page = openColumn("c03");
		RingResItem ring = (RingResItem) rings(list(page)).getItem(2);
		// a colour ring stays unpaid
		row(page, 2, R.id.ring_set_colorring).performClick();
		assertEquals(page.getString(R.string.colorring_unavailable), ShadowToast.getTextOfLatestToast());

		row(page, 2, R.id.ring_share).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog3 && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();

		row(page, 2, R.id.ring_comment).performClick();
		Intent detail = shadowOf(page).getNextStartedActivity();
		// The detail page is checked by class name string, with the ring id as "workid" and
		// "column" as "from_type".
		assertEquals("com.iflytek.ui.RingDetailActivity", detail.getComponent().getClassName());
		assertEquals(ring.getId(), detail.getStringExtra("workid"));
		assertEquals("column", detail.getStringExtra("from_type"));

		page.findViewById(R.id.title_content_layout).performClick();
		Intent search = shadowOf(page).getNextStartedActivity();
		assertEquals(TextSearchActivity.class.getName(), search.getComponent().getClassName());
		// The search page receives a bundle under SETRINGTONE_SEARCHKEY.
		assertNotNull(search.getBundleExtra(TextSearchActivity.SETRINGTONE_SEARCHKEY));
	}

	@Test
	public void aCategoryOfTheFeaturedTabOpensAsTheColumnOfItsRings() throws Exception {
		com.iflytek.http.protocol.querycategorylist.Category category = new com.iflytek.http.protocol.querycategorylist.Category();
		category.id = "k02";
		category.name = "轻音乐";
		final com.iflytek.ui.ColumnListActivity page = open(com.iflytek.ui.ColumnListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), com.iflytek.ui.ColumnListActivity.class)
						.putExtra("key_category", category).putExtra("from_pid", "14"));
		final PullToRefreshListView list = (PullToRefreshListView) page.findViewById(R.id.list_view);
		waitFor(() -> rings(list) != null && rings(list).getCount() == 9);
	}
}
