package com.iflytek.ui.ringshow;

import static com.iflytek.ui.ringshow.RingShowTests.signIn;
import static com.iflytek.ui.ringshow.RingShowTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.http.StandInServer;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.UserMainPageActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A user's ring shows on the user's page (UserMainPageActivity's first tab) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserRingShowWorkTest {

	@Before
	public void setUp() throws Exception {
		RingShowTests.startStandInAndPlayer();
	}

	@AfterClass
	public static void tearDownClass() {
		StandInServer.stop();
	}

	@Test
	public void aUsersShowsAreListedCountedAndADeletedOneLeaves() throws Exception {
		signIn("u0001", "铃友一号");
		AccountInfo user = new AccountInfo();
		user.mId = "u0002";
		user.mNickName = "晒客二号";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserMainPageActivity.class)
				.putExtra("bindinfo", user).putExtra("isme", false);
		final UserMainPageActivity a = Robolectric.buildActivity(UserMainPageActivity.class, intent).setup().get();
		final ListView list = (ListView) ((PullToRefreshListView) a.findViewById(R.id.list_view)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("铃声MV 2", ((TextView) a.findViewById(R.id.tab1_tv)).getText().toString());

		View first = list.getAdapter().getView(0, null, list);
		first.performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals("rs5", detail.getStringExtra("ringshow_id"));
		// the show was deleted meanwhile: the list and the count drop it
		shadowOf(a).receiveResult(detail, Activity.RESULT_OK, new Intent().putExtra("ringshow_delete_result_ok", true));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("铃声MV 1", ((TextView) a.findViewById(R.id.tab1_tv)).getText().toString());
	}
}
