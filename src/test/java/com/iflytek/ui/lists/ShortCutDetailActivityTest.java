/*
 * Opens a topic page whose three entries are a rank, an entry of type 10070007 and a column, and
 * checks that only two tabs appear, each with its own pull-to-refresh list. The rank tab loads ten
 * rings and pages to twenty through the fragment's pull-up. Choosing the second title in the strip
 * then loads and pages the column tab the same way. Afterwards the rank tab must still hold
 * twenty, so paging one tab leaves the other alone.
 */
package com.iflytek.ui.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.control.HorizontalListView;
import com.iflytek.http.bean.Colres;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.ShortCutDetailActivity;
import com.iflytek.ui.fragment.ShortCutDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** A topic page (ShortCutDetailActivity) of ranks and columns, opened as the featured tab's shortcut opens it. */
@RunWith(RobolectricTestRunner.class)
public class ShortCutDetailActivityTest extends ListScreens {

	/**
	 * Builds a bare Colres; its cols list stays unset unless the caller fills it, as the topic's
	 * is filled below.
	 */
	static Colres colres(String targetId, String name, String type) {
		Colres c = new Colres();
		c.targetid = targetId;
		c.name = name;
		c.type = type;
		return c;
	}

	/** The pages of the ViewPager are the tabs; each holds its own list. */
	static PullToRefreshListView tabList(ViewPager pager, int tab) {
		// The tab index doubles as the child index within the pager.
		return (PullToRefreshListView) pager.getChildAt(tab).findViewById(R.id.list_view);
	}

	@Test
	public void eachTabARankOrAColumnIsRefreshedAndPagedOnItsOwn() throws Exception {
		Colres topic = colres("s1", "热门专题", "10070002");
		topic.cols = new ArrayList<Colres>();
		topic.cols.add(colres("t01", "热门排行", "10050002"));
		topic.cols.add(colres("x", "活动", "10070007"));
		topic.cols.add(colres("c01", "新歌速递", "10080003"));
		Bundle bundle = new Bundle();
		// The topic goes in as a Serializable inside a Bundle under "colres", and that bundle goes
		// in under "key_bundle".
		bundle.putSerializable("colres", topic);
		final ShortCutDetailActivity page = open(ShortCutDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ShortCutDetailActivity.class).putExtra("key_bundle", bundle));
		final ViewPager pager = (ViewPager) page.findViewById(R.id.homepage_viewpager);
		// only the rank and the column are tabs
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, page.findViewById(R.id.tablist_layout).getVisibility());
		final PullToRefreshListView rank = tabList(pager, 0);
		waitFor(() -> rings(rank) != null && rings(rank).getCount() == 10);
		ShortCutDetailFragment fragment = (ShortCutDetailFragment) page.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_container);
		fragment.onPullUpToRefresh(rank);
		waitFor(() -> rings(rank).getCount() == 20);

		// the column's tab refreshes when it is chosen, and pages on its own
		HorizontalListView strip = (HorizontalListView) page.findViewById(R.id.title_lv);
		// A fresh view for the strip's second item is clicked, which selects the column's tab.
		strip.getAdapter().getView(1, null, strip).performClick();
		final PullToRefreshListView column = tabList(pager, 1);
		waitFor(() -> rings(column) != null && rings(column).getCount() == 10);
		// A non-null id on the first row shows the column's answer was read into ring items.
		assertTrue(((RingResItem) rings(column).getItem(0)).getId() != null);
		fragment.onPullUpToRefresh(column);
		waitFor(() -> rings(column).getCount() == 20);
		assertEquals(20, rings(rank).getCount());
	}
}
