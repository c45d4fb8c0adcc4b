package com.iflytek.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.http.StandInServer;
import com.iflytek.http.protocol.queryhomeres.KuRingResItem;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.KuRingCordovaActivity;
import com.iflytek.ui.KuRingDetailActivity;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The albums and activities list from the stand-in; an album opens its page, an activity its web page. */
@RunWith(RobolectricTestRunner.class)
public class KuRingTabActivityTest {

	/**
	 * Stays null when a test fails before the screen is built, which is why the teardown checks
	 * for null.
	 */
	private ActivityController<KuRingTabActivity> screen;

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
	}

	@After
	public void tearDown() {
		if (screen != null) {
			screen.pause().stop().destroy();
		}
	}

	private static void await(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/**
	 * A pull-to-refresh list puts its adapter inside a HeaderViewListAdapter when it has headers
	 * or footers. Unwrapping it makes position 1 the second item itself, with no header rows
	 * counted before it.
	 */
	private static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	@Test
	public void anAlbumOpensItsPageAndAnActivityItsWebPage() throws Exception {
		screen = Robolectric.buildActivity(KuRingTabActivity.class).setup();
		KuRingTabActivity activity = screen.get();
		final ListView list = (ListView) ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
		// Both the null check and the row count go through rows(), so an adapter that is not yet
		// set does not fail the wait.
		await("the albums and activities", () -> rows(list) != null && rows(list).getCount() == 5);

		KuRingResItem album = (KuRingResItem) rows(list).getItem(1);
		assertTrue(album.isAlbum());
		// getView builds a fresh row for that position, and clicking it runs the row's own
		// handler; the shadow records the activity it starts.
		rows(list).getView(1, null, list).performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(KuRingDetailActivity.class.getName(), opened.getComponent().getClassName());
		// The album travels inside the bundle extra "key_item" under "kuring_album"; matching
		// mAlbumNo shows it is the album that was clicked.
		KuRingResItem.AlbumItem shown = (KuRingResItem.AlbumItem) opened.getBundleExtra("key_item").getSerializable("kuring_album");
		assertEquals(album.mAlbumItem.mAlbumNo, shown.mAlbumNo);

		KuRingResItem act = (KuRingResItem) rows(list).getItem(4);
		assertTrue(act.isActivity());
		rows(list).getView(4, null, list).performClick();
		opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(KuRingCordovaActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(act.mActItem.mLinkUrl, opened.getStringExtra("link_url"));
	}
}
