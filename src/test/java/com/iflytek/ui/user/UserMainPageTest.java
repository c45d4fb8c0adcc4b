/*
 * Tests a user's main page against StandInServer: the header and counts, following and
 * unfollowing, signing in before a follow, the fans and followed lists, the DIY works tab with the
 * player, and one's own page. open builds the page from the same bindinfo and isme extras the app
 * passes, records its controller in sOpened, and waits until the server's counts replace the tab
 * label. Follow requests run in the background, so reopenWhenAnswered keeps reopening a page until
 * its fans count matches. signOut destroys every opened page and clears the account, so no answer
 * or sign-in carries into the next test.
 */
package com.iflytek.ui.user;

import static com.iflytek.ui.StandInScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.ui.StandInScreens;
import com.iflytek.http.StandInServer;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.player.PlayerService;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.LoginAndBindActivity;
import com.iflytek.ui.MyAccountManagerActivity;
import com.iflytek.ui.UserFansActivity;
import com.iflytek.ui.UserLikePersonActivity;
import com.iflytek.ui.UserMainPageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** A user's main page (UserMainPageActivity), its follow button, its lists and its tabs, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserMainPageTest extends StandInScreens {

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
	}

	/** The pages a test opened: closed after it, so no answer reaches them in the next test. */
	private static final List<ActivityController<UserMainPageActivity>> sOpened = new ArrayList<ActivityController<UserMainPageActivity>>();

	@After
	public void signOut() {
		for (ActivityController<UserMainPageActivity> c : sOpened) {
			c.pause().stop().destroy();
		}
		sOpened.clear();
		// Clearing the account leaves the next test signed out unless it calls signIn.
		AppContext.getInstance().getConfigInfo().setAccountInfo(null);
	}

	/**
	 * Signs in locally only: the account goes into the config with an id and a nickname, and no
	 * request reaches the server.
	 */
	static void signIn(String id, String nickName) {
		AccountInfo account = new AccountInfo();
		account.mId = id;
		account.mNickName = nickName;
		AppContext.getInstance().getConfigInfo().setAccountInfo(account);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The page of a user, opened as a list of answers opens it (bindinfo with id and nickname, isme). */
	static UserMainPageActivity open(String id, String nickName, boolean isMe) throws Exception {
		AccountInfo account = new AccountInfo();
		account.mId = id;
		account.mNickName = nickName;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserMainPageActivity.class)
				.putExtra("bindinfo", account).putExtra("isme", isMe);
		ActivityController<UserMainPageActivity> c = Robolectric.buildActivity(UserMainPageActivity.class, intent).setup();
		sOpened.add(c);
		final UserMainPageActivity page = c.get();
		// the counts come with the server's answer
		waitFor(() -> !"DIY".equals(text(page, R.id.tab2_tv)));
		return page;
	}

	@Test
	public void anotherUsersPageShowsItsCountsAndFollowButton() throws Exception {
		signIn("u0001", "铃友一号");
		UserMainPageActivity page = open("u0002", "求铃达人", false);
		assertEquals("求铃达人", text(page, R.id.user_name));
		// The server holds three DIY works and two ring MVs for u0002.
		assertEquals("DIY 3", text(page, R.id.tab2_tv));
		assertEquals("铃声MV 2", text(page, R.id.tab1_tv));
		assertEquals("+关注", text(page, R.id.mp_like_other_tip));
		assertEquals(View.VISIBLE, page.findViewById(R.id.mp_like_other_tip).getVisibility());
		// Another user's page shows the follow button and hides profile editing; one's own page
		// does the reverse.
		assertEquals(View.GONE, page.findViewById(R.id.mp_edit_view).getVisibility());
	}

	@Test
	public void followingAUserCountsAsAFanUntilUnfollowed() throws Exception {
		signIn("u0001", "铃友一号");
		final UserMainPageActivity page = open("u0003", "热心铃友", false);
		String fans = text(page, R.id.fans_count);
		page.findViewById(R.id.mp_like_other_tip).performClick();
		// The label changes on the click itself, before the server answers.
		assertEquals("已关注", text(page, R.id.mp_like_other_tip));
		// The server's count is checked by reopening the page; for example, a count read as 4 is
		// awaited as 5.
		UserMainPageActivity again = reopenWhenAnswered("u0003", "热心铃友", String.valueOf(Integer.parseInt(fans) + 1));
		assertEquals("已关注", text(again, R.id.mp_like_other_tip));
		// and the follower's page counts one more followed user
		assertEquals("1", text(open("u0001", "铃友一号", true), R.id.like_count));

		again.findViewById(R.id.mp_like_other_tip).performClick();
		assertEquals("+关注", text(again, R.id.mp_like_other_tip));
		assertEquals("+关注", text(reopenWhenAnswered("u0003", "热心铃友", fans), R.id.mp_like_other_tip));
	}

	/** Opens the page until its fans count reads fans (the follow request runs in the background). */
	private static UserMainPageActivity reopenWhenAnswered(String id, String nickName, String fans) throws Exception {
		// Fifteen seconds are allowed; after that the assertion fails with the awaited count in
		// its message.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			UserMainPageActivity page = open(id, nickName, false);
			if (fans.equals(text(page, R.id.fans_count))) {
				return page;
			}
			assertTrue("fans never reached " + fans, System.currentTimeMillis() < end);
			// Each retry opens a fresh page, which is added to sOpened and destroyed in signOut.
			Thread.sleep(100);
		}
	}

	@Test
	public void followingWithoutSigningInAsksToSignInFirstThenFollows() throws Exception {
		UserMainPageActivity page = open("u0002", "求铃达人", false);
		page.findViewById(R.id.mp_like_other_tip).performClick();
		// getNextStartedActivity removes the intent from the queue, which is why it is read only
		// once here.
		Intent login = shadowOf(page).getNextStartedActivity();
		assertEquals(LoginAndBindActivity.class.getName(), login.getComponent().getClassName());

		final LoginAndBindActivity loginPage = Robolectric.buildActivity(LoginAndBindActivity.class, login).setup().get();
		((TextView) loginPage.findViewById(R.id.login_phone)).setText("13800000003");
		loginPage.findViewById(R.id.login_btn).performClick();
		waitFor(loginPage::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(loginPage).getResultCode());
		assertEquals("u0003", AppContext.getInstance().getConfigInfo().getUserId());

		// Handing the login result back to the page makes it send the follow it held back.
		shadowOf(page).receiveResult(login, Activity.RESULT_OK, null);
		assertEquals("已关注", text(page, R.id.mp_like_other_tip));
	}

	@Test
	public void fansAndFollowedUsersAreListedAndOpenTheirPages() throws Exception {
		signIn("u0002", "求铃达人");
		UserMainPageActivity page = open("u0001", "铃友一号", false);
		// The server may already record u0002 as following u0001, so the button is clicked only
		// when it does not show as followed.
		if (!"已关注".equals(text(page, R.id.mp_like_other_tip))) {
			page.findViewById(R.id.mp_like_other_tip).performClick();
		}
		reopenWhenAnswered("u0001", "铃友一号", "1");
		// and ten more fans: they come a page at a time
		for (int i = 0; i < 10; i++) {
			// Each login with a new number creates a user who then follows u0001, bringing the
			// fans to eleven.
			follow(StandInServer.data().login("1", "1390000000" + i, null).id, "u0001");
		}

		page.findViewById(R.id.fans_layout).performClick();
		Intent fansIntent = shadowOf(page).getNextStartedActivity();
		assertEquals(UserFansActivity.class.getName(), fansIntent.getComponent().getClassName());
		final UserFansActivity fans = Robolectric.buildActivity(UserFansActivity.class, fansIntent).setup().get();
		final PullToRefreshListView pull = (PullToRefreshListView) fans.findViewById(R.id.list_view);
		final ListView fansList = pull.getRefreshableView();
		waitFor(() -> fansList.getAdapter().getCount() > 0);
		assertEquals("Ta的粉丝", text(fans, R.id.fans_title));
		assertEquals(10, fansList.getAdapter().getCount());
		// The first page holds ten rows and the pull loads the eleventh; with no further pages the
		// list then only pulls from the start.
		pullUp(pull);
		waitFor(() -> fansList.getAdapter().getCount() == 11);
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, pull.getMode());
		// Row 0 is u0002, the signed-in user, so the page it opens carries isme true.
		fansList.performItemClick(null, 0, 0);
		Intent fanPage = shadowOf(fans).getNextStartedActivity();
		assertEquals(UserMainPageActivity.class.getName(), fanPage.getComponent().getClassName());
		assertEquals("u0002", ((AccountInfo) fanPage.getSerializableExtra("bindinfo")).mId);
		assertTrue(fanPage.getBooleanExtra("isme", false));

		UserMainPageActivity mine = open("u0002", "求铃达人", true);
		mine.findViewById(R.id.like_layout).performClick();
		Intent likeIntent = shadowOf(mine).getNextStartedActivity();
		assertEquals(UserLikePersonActivity.class.getName(), likeIntent.getComponent().getClassName());
		final UserLikePersonActivity followed = Robolectric.buildActivity(UserLikePersonActivity.class, likeIntent).setup().get();
		final ListView followedList = ((PullToRefreshListView) followed.findViewById(R.id.list_view)).getRefreshableView();
		waitFor(() -> followedList.getAdapter().getCount() > 0);
		assertEquals("我的关注", text(followed, R.id.fans_title));
		View row = followedList.getAdapter().getView(0, null, followedList);
		assertEquals("铃友一号", ((TextView) row.findViewById(R.id.fans_name)).getText().toString());
	}

	/** The app's player, bound as the app binds it. */
	private static PlayerService bindPlayer() {
		PlayerService player = StandInScreens.bindPlayerService().get();
		// Idles the main looper so the work the binding queued there runs before the player is
		// used.
		shadowOf(Looper.getMainLooper()).idle();
		return player;
	}

	@Test
	public void theDiyTabListsTheUsersWorksAndPlaysOne() throws Exception {
		PlayerService player = bindPlayer();
		signIn("u0001", "铃友一号");
		final UserMainPageActivity page = open("u0002", "求铃达人", false);
		final ViewPager pager = (ViewPager) page.findViewById(R.id.viewpager);
		assertEquals(0, pager.getCurrentItem());
		// Tab two maps to pager index 1 and tab one to index 0.
		page.findViewById(R.id.tab2_layout).performClick();
		assertEquals(1, pager.getCurrentItem());
		// The pager's second child is the DIY page, whose list fills with the three works once the
		// server answers.
		final ListView works = ((PullToRefreshListView) pager.getChildAt(1).findViewById(R.id.list_view)).getRefreshableView();
		waitFor(() -> works.getAdapter().getCount() == 3);
		works.performItemClick(null, 0, 0);
		// Clicking a work hands it to the bound player, which then holds it as currentItem.
		assertTrue(player.currentItem != null);
		page.findViewById(R.id.tab1_layout).performClick();
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void onesOwnPageOpensProfileEditingAndDropsTheNewMark() throws Exception {
		signIn("u0001", "铃友一号");
		UserMainPageActivity page = open("u0001", "铃友一号", true);
		assertEquals(View.GONE, page.findViewById(R.id.mp_like_other_tip).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.mp_edit_view).getVisibility());
		page.findViewById(R.id.mp_edit_view).performClick();
		assertEquals(MyAccountManagerActivity.class.getName(),
				shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		// Opening profile editing hides the new mark, and a freshly opened page keeps it hidden,
		// so the state outlives the activity.
		assertEquals(View.INVISIBLE, page.findViewById(R.id.mp_edit_newmsg).getVisibility());
		// the mark stays away on the next visit
		assertEquals(View.INVISIBLE, open("u0001", "铃友一号", true).findViewById(R.id.mp_edit_newmsg).getVisibility());
	}
}
