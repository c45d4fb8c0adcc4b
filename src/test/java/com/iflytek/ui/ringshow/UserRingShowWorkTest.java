/*
 * Checks the first tab of a user's main page against StandInServer: another user's ring shows with
 * their count, and on one's own page a new release that fails and is then retried. Results between
 * activities are handed over by hand with receiveResult, as Android would when a started page
 * finishes. Started services are only recorded by Robolectric, so RingShowTests.runReleaseService
 * runs the release ones. The second test resets the process-wide release manager first, so no
 * release held from an earlier test shows in its list.
 */
package com.iflytek.ui.ringshow;

import static com.iflytek.ui.ringshow.RingShowTests.signIn;
import static com.iflytek.ui.StandInScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.ui.StandInScreens;
import com.iflytek.http.StandInServer;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.UserMainPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A user's ring shows on the user's page (UserMainPageActivity's first tab) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserRingShowWorkTest extends StandInScreens {

	@Before
	public void setUp() throws Exception {
		RingShowTests.startStandInAndPlayer();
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
		// The adapter is set only when the answer arrives, so the wait checks it for null before
		// counting two rows.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// The tab title carries the number of shows.
		assertEquals("铃声MV 2", ((TextView) a.findViewById(R.id.tab1_tv)).getText().toString());

		View first = list.getAdapter().getView(0, null, list);
		first.performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		// A tap on the row starts the detail page with the show's id; the test never builds that
		// page, it only answers for it.
		assertEquals("rs5", detail.getStringExtra("ringshow_id"));
		// the show was deleted meanwhile: the list and the count drop it
		shadowOf(a).receiveResult(detail, Activity.RESULT_OK, new Intent().putExtra("ringshow_delete_result_ok", true));
		// That one result extra drops both the row and the tab count by one, with no new request
		// to wait for.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("铃声MV 1", ((TextView) a.findViewById(R.id.tab1_tv)).getText().toString());
	}

	@Test
	public void onMyOwnPageAReleaseIsTrackedAndAFailedOneRetried() throws Exception {
		// Without this reset a release held by another test could fill the list before the
		// first-release prompt.
		RingShowTests.resetReleases();
		// signed in as a user the stand-in does not know yet: no shows, and the upload fails
		signIn("u0098", "无名");
		AccountInfo me = new AccountInfo();
		me.mId = "u0098";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserMainPageActivity.class)
				.putExtra("bindinfo", me).putExtra("isme", true);
		final UserMainPageActivity a = Robolectric.buildActivity(UserMainPageActivity.class, intent).setup().get();
		// The prompt shows only once the empty list has loaded; the null check covers the view not
		// being there yet.
		waitFor(() -> a.findViewById(R.id.ringshow_release_first) != null
				&& a.findViewById(R.id.ringshow_release_first).getVisibility() == View.VISIBLE);
		a.findViewById(R.id.ringshow_release_first).performClick();
		Intent releaseIntent = shadowOf(a).getNextStartedActivity();
		// ringtype and ringdata are added by the test, so the release page opens with ring r001
		// already chosen.
		ReleaseRingShowActivity release = Robolectric.buildActivity(ReleaseRingShowActivity.class,
				releaseIntent.putExtra("ringtype", 2).putExtra("ringdata", ReleaseRingShowActivityTest.ring("r001", "清晨旋律")))
				.setup().get();
		release.findViewById(R.id.default_photo_layout).performClick();
		// choose(1) taps the second entry of the select dialog; the activity it starts is answered
		// with one file path under data.
		RingShowTests.choose(1);
		shadowOf(release).receiveResult(shadowOf(release).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("data", new String[] { RingShowTests.photoFile("p5.png") }));
		release.findViewById(R.id.release_layout).performClick();
		// Tapping release may leave the page open with a dialog on show; its cancel key is pressed
		// then, and the page's result is forwarded either way.
		if (!release.isFinishing()) {
			org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dlg_cancel).performClick();
		}
		shadowOf(a).receiveResult(releaseIntent, Activity.RESULT_OK, shadowOf(release).getResultIntent());
		final ListView list = (ListView) ((PullToRefreshListView) a.findViewById(R.id.list_view)).getRefreshableView();
		// Before the service has run, the new show's row already reads 发布中.
		assertEquals("发布中", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.ringshow_status))
				.getText().toString());

		RingShowTests.runReleaseService();
		// The wait is on the item's status field; the row text is read only after it changes.
		waitFor(() -> ((RingShowItem) list.getAdapter().getItem(0)).mReleaseStatus == RingShowItem.RELEASESTATUS_FAILED);
		TextView status = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.ringshow_status);
		assertEquals("发布失败，点击重试", status.getText().toString());

		// login on the server creates the account and returns its id, which is signed in so the
		// retry runs as a user the server knows.
		signIn(StandInServer.data().login("1", "13800000098", "新晒客").id, "新晒客");
		// The status text doubles as the retry key; its tap queues the release service again,
		// which runReleaseService then runs.
		status.performClick();
		RingShowTests.runReleaseService();
		waitFor(() -> ((RingShowItem) list.getAdapter().getItem(0)).mReleaseStatus == RingShowItem.RELEASESTATUS_SUCCESS);
	}
}
