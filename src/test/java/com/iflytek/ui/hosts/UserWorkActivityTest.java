/*
 * Single test of the likes page. It gives u0001 twelve liked rings and opens UserWorkActivity with
 * the extras the mine tab sends. It checks that the first page holds 10 rings, newest first, and
 * that pulling up loads the remaining 2, after which only pull-from-start is left. Going back
 * returns RESULT_OK with the count 12 under MineTabFragment.KEY_RING_COUNT. pullUp and waitFor
 * come from StandInScreens.
 */
package com.iflytek.ui.hosts;

import static com.iflytek.ui.StandInScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.ui.StandInScreens;
import com.iflytek.http.StandInServer;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.UserWorkActivity;
import com.iflytek.ui.fragment.MineTabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.RingData;

/** The mine tab's likes page (UserWorkActivity, type 3): the rings the user likes, a page at a time, counted back to the tab. */
@RunWith(RobolectricTestRunner.class)
public class UserWorkActivityTest extends StandInScreens {

	@Test
	public void theLikesPageListsTheLikedRingsAndHandsBackTheirCount() throws Exception {
		StandInServer.start();
		RingData data = StandInServer.data();
		// Likes rings 0 to 11 in order, so ring 11 is the newest like and should head the list.
		for (int i = 0; i < 12; i++) {
			data.likesOf("u0001").add(data.rings.get(i).id);
		}
		AccountInfo me = new AccountInfo();
		me.mId = "u0001";
		AppContext.getInstance().getConfigInfo().setAccountInfo(me);
		// as MineTabFragment.gotoMyLike sends it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserWorkActivity.class)
				.putExtra("isme", true).putExtra("isstorepage", true).putExtra("type", 3);
		UserWorkActivity page = Robolectric.buildActivity(UserWorkActivity.class, intent).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) page.findViewById(R.id.list_view);
		ListView list = (ListView) pull.getRefreshableView();
		// The adapter also counts header and footer views, so those are subtracted; 10 is the
		// first page's size.
		waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 10);
		assertEquals("我的收藏", ((TextView) page.findViewById(R.id.user_work_page_title)).getText().toString());
		// newest like first; the second page comes on pulling up
		assertEquals(data.rings.get(11).title, ((com.iflytek.http.protocol.queryringreslist.RingResItem)
				list.getAdapter().getItem(list.getHeaderViewsCount())).getTitle());
		// The second page brings the total to 12, all of the likes.
		pullUp(pull);
		waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 12);
		// With every like loaded, pulling up is turned off and only pull-from-start remains.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, pull.getMode());
		page.findViewById(R.id.user_work_back).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		assertEquals(12, shadowOf(page).getResultIntent().getIntExtra(MineTabFragment.KEY_RING_COUNT, 0));
		// Signs out so later tests do not inherit u0001.
		AppContext.getInstance().getConfigInfo().setAccountInfo(null);
	}
}
