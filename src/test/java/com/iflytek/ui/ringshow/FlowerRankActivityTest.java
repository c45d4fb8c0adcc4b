/*
 * Opens the flower rank screen with a "tag_loc" extra, waits for its six entries, and checks the
 * first row's user name and flower count text. A click on the row must start the detail page of
 * show "rs6". A click on the user name inside the same row must start that user's main page,
 * carrying an AccountInfo whose id is "u0003".
 */
package com.iflytek.ui.ringshow;

import static com.iflytek.ui.StandInScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.ui.StandInScreens;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.UserMainPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The day's flower rank of ring shows (FlowerRankActivity) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FlowerRankActivityTest extends StandInScreens {

	@Before
	public void setUp() throws Exception {
		RingShowTests.startStandInAndPlayer();
	}

	@Test
	public void theRankListsShowsByFlowersAndOpensAShowOrItsUser() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlowerRankActivity.class).putExtra("tag_loc", "铃声秀");
		final FlowerRankActivity a = Robolectric.buildActivity(FlowerRankActivity.class, intent).setup().get();
		final ListView list = (ListView) ((PullToRefreshListView) a.findViewById(R.id.list_view)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("晒客三号", ((TextView) first.findViewById(R.id.rank_user)).getText().toString());
		assertEquals("16朵鲜花", ((TextView) first.findViewById(R.id.rank_flowers)).getText().toString());

		// Each getNextStartedActivity call takes the next started intent, so the row click and the
		// name click are checked in the order they happen.
		first.performClick();
		Intent show = shadowOf(a).getNextStartedActivity();
		assertEquals(RingshowDetailActivity.class.getName(), show.getComponent().getClassName());
		assertEquals("rs6", show.getStringExtra("ringshow_id"));

		first.findViewById(R.id.rank_user).performClick();
		Intent user = shadowOf(a).getNextStartedActivity();
		assertEquals(UserMainPageActivity.class.getName(), user.getComponent().getClassName());
		assertEquals("u0003", ((AccountInfo) user.getSerializableExtra("bindinfo")).mId);
	}
}
