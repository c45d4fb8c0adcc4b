package com.iflytek.ui.ringshow;

import static com.iflytek.ui.ringshow.RingShowTests.choose;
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
import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.MyRingShowActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** My ring shows (MyRingShowActivity) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyRingShowActivityTest extends StandInScreens {

	@Before
	public void setUp() throws Exception {
		RingShowTests.startStandInAndPlayer();
		RingShowTests.resetReleases();
	}

	static ListView list(Activity a) {
		return (ListView) ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
	}

	static View row(ListView list, int position) {
		// A new row view is built from the adapter on each call, so clicks and text reads see the
		// adapter's current item.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void myShowsAreListedNewestFirstAndOpenTheirPage() throws Exception {
		signIn("u0001", "铃友一号");
		final MyRingShowActivity a = Robolectric.buildActivity(MyRingShowActivity.class).setup().get();
		waitFor(() -> list(a).getAdapter() != null && list(a).getAdapter().getCount() == 2);
		assertEquals("清晨铃声", ((TextView) row(list(a), 0).findViewById(R.id.ringshow_name)).getText().toString());

		row(list(a), 0).performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(RingshowDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("rs4", detail.getStringExtra("ringshow_id"));
	}

	@Test
	public void pullingUpAddsTheNextPageBelowTheFirst() throws Exception {
		String me = StandInServer.data().login("1", "13800000097", "翻页客").id;
		signIn(me, "翻页客");
		// eleven shows released at the stand-in, one more than its page of 10
		for (int i = 1; i <= 11; i++) {
			StandInScreens.postToStandIn("release_ringshow", "userid=" + me + "&img0=AAAA&wkno=r001&rsname=show" + i);
		}
		final MyRingShowActivity a = Robolectric.buildActivity(MyRingShowActivity.class).setup().get();
		// the screen asks for its first page more than once: every answer is in before the pull
		java.lang.reflect.Field f = com.android.volley.RequestQueue.class.getDeclaredField("mCurrentRequests");
		f.setAccessible(true);
		final java.util.Set<?> inFlight = (java.util.Set<?>) f.get(com.iflytek.http.RequestManager.requestQueue);
		waitFor(() -> list(a).getAdapter() != null && list(a).getAdapter().getCount() == 10);
		// Advancing the main looper's clock by a second lets delayed posts run, so any further
		// first-page request is sent before the set is checked.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		waitFor(() -> inFlight.isEmpty());
		pullUp((PullToRefreshListView) a.findViewById(R.id.listview));
		// the user sees the eleventh show added below the ten, the newest still on top
		waitFor(() -> list(a).getAdapter().getCount() != 10);
		assertEquals(11, list(a).getAdapter().getCount());
		// The last one released, "show11", stays on top because the list is newest first.
		assertEquals("show11", ((TextView) row(list(a), 0).findViewById(R.id.ringshow_name)).getText().toString());
	}

	@Test
	public void aReleaseIsTrackedAndAFailedOneRetried() throws Exception {
		// a user the stand-in does not know yet: no shows, and his upload fails
		signIn("u0099", "无名");
		final MyRingShowActivity a = Robolectric.buildActivity(MyRingShowActivity.class).setup().get();
		waitFor(() -> a.findViewById(R.id.release_ringshow_btn) != null);
		a.findViewById(R.id.release_ringshow_btn).performClick();
		// The intent started by the release button is reused, with a ring added, to build the
		// release screen, so its result can later be handed back for that same intent.
		Intent releaseIntent = shadowOf(a).getNextStartedActivity();
		ReleaseRingShowActivity release = Robolectric.buildActivity(ReleaseRingShowActivity.class,
				releaseIntent.putExtra("ringtype", 2).putExtra("ringdata", ReleaseRingShowActivityTest.ring("r001", "清晨旋律")))
				.setup().get();
		release.findViewById(R.id.default_photo_layout).performClick();
		choose(1);
		shadowOf(release).receiveResult(shadowOf(release).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("data", new String[] { RingShowTests.photoFile("p3.png") }));
		release.findViewById(R.id.release_layout).performClick();
		// The dialog only shows when the release screen has not finished on the click; its
		// dlg_cancel button carries the release on.
		if (!release.isFinishing()) {
			ShadowDialog.getLatestDialog().findViewById(R.id.dlg_cancel).performClick();
		}
		// Handing the release screen's result to this screen puts the new show at the top, marked
		// "发布中".
		shadowOf(a).receiveResult(releaseIntent, Activity.RESULT_OK, shadowOf(release).getResultIntent());
		assertEquals("发布中", ((TextView) row(list(a), 0).findViewById(R.id.ringshow_status)).getText().toString());

		RingShowTests.runReleaseService();
		waitFor(() -> ((RingShowItem) list(a).getAdapter().getItem(0)).mReleaseStatus == RingShowItem.RELEASESTATUS_FAILED);
		TextView status = (TextView) row(list(a), 0).findViewById(R.id.ringshow_status);
		assertEquals("发布失败，点击重试", status.getText().toString());

		// signed in as a user the stand-in knows, the retry goes through
		signIn(StandInServer.data().login("1", "13800000099", "新晒客").id, "新晒客");
		// Clicking the failed row's status text starts the upload again, now as the signed-in
		// known user.
		status.performClick();
		RingShowTests.runReleaseService();
		waitFor(() -> ((RingShowItem) list(a).getAdapter().getItem(0)).mReleaseStatus == RingShowItem.RELEASESTATUS_SUCCESS);
		RingShowItem item = (RingShowItem) list(a).getAdapter().getItem(0);
		assertEquals(StandInServer.shows().of(StandInServer.data().login("1", "13800000099", null).id).get(0).id, item.id);
	}
}
