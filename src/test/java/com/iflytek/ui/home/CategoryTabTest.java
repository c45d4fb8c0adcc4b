/*
 * Tests CategoryActivity against StandInServer: the categories load into a grid and a tap opens
 * ColumnDetailActivity, and without the server an empty tip appears whose tap asks again. Each
 * test starts or stops the server itself, and it is stopped once after the class. idleUntil polls
 * the main looper for a condition.
 */
package com.iflytek.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.iflytek.http.StandInServer;
import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.act.CategoryActivity;
import com.iflytek.ui.act.ColumnDetailActivity;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The category tab against the server stand-in: the categories, each opening its ring list. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTabTest {

	@AfterClass
	public static void tearDownClass() {
		// Stops the server once, after every test in the class.
		StandInServer.stop();
	}

	interface Condition {
		boolean met();
	}

	/**
	 * Runs the main looper, tests the condition, and sleeps 20 ms between tries. After 15 s it
	 * returns without failing, so the next assertion reports the failure.
	 */
	static void idleUntil(Condition condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.met() || System.currentTimeMillis() > end) {
				return;
			}
			Thread.sleep(20);
		}
	}

	@Test
	public void theCategoriesComeFromTheServerAndATapOpensTheCategorysRings() throws Exception {
		StandInServer.start();
		CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
		final GridView grid = (GridView) activity.findViewById(R.id.category_grid);
		// The lambda fits because Condition has a single method.
		idleUntil(() -> grid.getAdapter().getCount() > 0);

		assertEquals(4, grid.getAdapter().getCount());
		View first = grid.getAdapter().getView(0, null, grid);
		assertEquals("流行", ((TextView) first.findViewById(R.id.category_name)).getText().toString());

		// Position 1 decides which category opens, the second one, k02; the view passed is only
		// the first row.
		grid.performItemClick(first, 1, 1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ColumnDetailActivity.class.getName(), next.getComponent().getClassName());
		Column column = (Column) next.getSerializableExtra("category");
		assertEquals("k02", column.id);
		assertEquals("轻音乐", column.name);
	}

	@Test
	public void withoutTheServerTheTabShowsARetryTipThatAsksAgain() throws Exception {
		// Stopped before opening, so the first load fails.
		StandInServer.stop();
		CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
		final TextView empty = (TextView) activity.findViewById(R.id.category_empty);
		final GridView grid = (GridView) activity.findViewById(R.id.category_grid);
		idleUntil(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(activity.getString(R.string.net_fail_tip), empty.getText().toString());

		StandInServer.start();
		// With the server running again, tapping the tip reloads the categories and hides it.
		empty.performClick();
		idleUntil(() -> grid.getAdapter().getCount() > 0);
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals(View.GONE, empty.getVisibility());
		assertTrue(grid.getVisibility() == View.VISIBLE);
	}
}
