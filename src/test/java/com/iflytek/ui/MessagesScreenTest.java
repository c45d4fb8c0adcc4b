/*
 * Checks the message screens against the server StandInServer runs. setUp signs in account u0001
 * locally and signOut clears it, so each test starts from the same account. MyMessageActivity
 * shows that user's messages a page at a time, and each row opens a target by its message type.
 * MessageActivity puts the messages and the app's notices on two pager tabs. Rows are tapped
 * through the adapter's own row views, while notices use the ListView item click.
 */
package com.iflytek.ui;

import static com.iflytek.ui.StandInScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.control.dialog.MessageDialog;
import com.iflytek.http.StandInServer;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.act.SeekRingDetailActivity;
import com.iflytek.ui.viewentity.MyMessageEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The user's messages (MyMessageActivity, and the two-tab MessageActivity of the mine tab), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MessagesScreenTest extends StandInScreens {

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		AccountInfo account = new AccountInfo();
		account.mId = "u0001";
		account.mNickName = "铃友一号";
		AppContext.getInstance().getConfigInfo().setAccountInfo(account);
	}

	@After
	public void signOut() {
		// Clears the shared account so later test classes start signed out.
		AppContext.getInstance().getConfigInfo().setAccountInfo(null);
	}

	private static ListView list(View root) {
		// Both screens put their list inside a PullToRefreshListView with the id base_pulllist.
		// getRefreshableView gives the inner ListView whose adapter the tests read.
		return ((PullToRefreshListView) root.findViewById(R.id.base_pulllist)).getRefreshableView();
	}

	/** Taps the row's own view as the list shows it. */
	private static void tapRow(ListView list, int position) {
		// getView is called with a null convertView, so the adapter builds a fresh row with its
		// own click listener. That listener is tested, not the ListView's item click.
		list.getAdapter().getView(position, null, list).performClick();
	}

	@Test
	public void messagesComeAPageAtATimeAndEachOpensByItsType() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyMessageActivity.class).putExtra("userid", "u0001");
		MyMessageActivity screen = Robolectric.buildActivity(MyMessageActivity.class, intent).setup().get();
		final ListView messages = list(screen.mRootLayout);
		// The first page has 10 rows. Pulling up appends the next page, 3 more rows, for 13 in
		// all.
		waitFor(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 10);
		final MyMessageEntity entity = (MyMessageEntity) screen.mViewEntity;
		// Calls the entity's pull-up handler directly, with no pull gesture, to load the next
		// page.
		entity.onPullUpToRefresh(null);
		waitFor(() -> messages.getAdapter().getCount() == 13);
		// the first page's rows stay first
		assertEquals("新粉丝", ((TextView) messages.getAdapter().getView(0, null, messages).findViewById(R.id.msg_title)).getText().toString());

		tapRow(messages, 0); // a new fan: the fan's page
		Intent fan = shadowOf(screen).getNextStartedActivity();
		assertEquals(UserMainPageActivity.class.getName(), fan.getComponent().getClassName());
		assertEquals("u0002", ((AccountInfo) fan.getSerializableExtra("bindinfo")).mId);
		tapRow(messages, 1); // a ring passed review: its detail page
		Intent ring = shadowOf(screen).getNextStartedActivity();
		assertEquals(RingDetailActivity.class.getName(), ring.getComponent().getClassName());
		assertEquals("r001", ring.getStringExtra("workid"));
		tapRow(messages, 2); // a colour ring passed review: told in a dialog
		assertTrue(ShadowDialog.getLatestDialog() instanceof MessageDialog);
		assertNull(shadowOf(screen).getNextStartedActivity());
		tapRow(messages, 3); // an answer to an ask: the ask's page
		Intent ask = shadowOf(screen).getNextStartedActivity();
		assertEquals(SeekRingDetailActivity.class.getName(), ask.getComponent().getClassName());

		// the sender's name opens the sender's page once, not also the row's target
		View row = messages.getAdapter().getView(1, null, messages);
		// Only the nickname view is clicked. The single started activity and the null after it
		// show the row's own target was not opened as well.
		row.findViewById(R.id.msg_nickname).performClick();
		assertEquals(UserMainPageActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void anotherUsersMessagesAreNotShown() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyMessageActivity.class).putExtra("userid", "u0002");
		// The userid belongs to someone other than the signed-in u0001, so the screen finishes
		// during setup.
		assertTrue(Robolectric.buildActivity(MyMessageActivity.class, intent).setup().get().isFinishing());
	}

	@Test
	public void theMessagesScreenOfTheMineTabHasTheUsersMessagesAndTheAppsNotices() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra("tag_loc", "我的");
		MessageActivity screen = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
		assertEquals("我的消息", ((TextView) screen.findViewById(R.id.ph20_title)).getText().toString());
		final ViewPager pager = (ViewPager) screen.findViewById(R.id.seekring_pager);
		// Pager child 0 holds the user's messages and child 1 the notices. Both load their first
		// page of 10.
		final ListView messages = list(pager.getChildAt(0));
		final ListView notices = list(pager.getChildAt(1));
		waitFor(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 10
				&& notices.getAdapter() != null && notices.getAdapter().getCount() == 10);
		// the notices' second page comes on pulling up
		PullToRefreshListView pull = (PullToRefreshListView) pager.getChildAt(1).findViewById(R.id.base_pulllist);
		pullUp(pull);
		// The notices' second page adds 2 rows. Once no more pages remain, the list is left
		// pulling only from the start.
		waitFor(() -> notices.getAdapter().getCount() == 12);
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, pull.getMode());
		screen.findViewById(R.id.seek_ring_tab2).performClick();
		assertEquals(1, pager.getCurrentItem());
		// The notices answer the ListView's own item click, unlike the message rows tapped through
		// tapRow.
		notices.performItemClick(null, 0, 0);
		assertTrue(ShadowDialog.getLatestDialog() instanceof MessageDialog);
	}
}
