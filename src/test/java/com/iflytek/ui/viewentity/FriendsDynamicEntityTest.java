/*
 * Drives the friends feed screen through FriendsDynamicActivity against StandInServer, signed in
 * as u0001. open builds the activity with a feed type and reads its FriendsDynamicEntity out of
 * BasePH20Activity's private mViewEntity field by reflection, so tests can reach the entity's
 * list, adapters and dialogs. The tests cover paging and refreshing the followed users' feed, a
 * like the server keeps or refuses, downloading and setting a ringtone, the background service's
 * new-dynamics count and broadcast, and the microblog friends list with an invite. tearDown clears
 * the account and destroys the screen after each test.
 */
package com.iflytek.ui.viewentity;

import static com.iflytek.ui.StandInScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.RingtoneManager;
import android.provider.MediaStore;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.ui.StandInScreens;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.http.StandInServer;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.share.ShareConstants;
import com.iflytek.share.sina.Weibo;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.FriendsDynamicActivity;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.helper.FriendsDynamicHelper;
import com.iflytek.ui.helper.RingPlayerHelper;
import com.iflytek.utility.RingtoneSetterTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The friends' ring feed and friends list through the real screen, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FriendsDynamicEntityTest extends StandInScreens {

	/**
	 * Kept so tearDown can destroy the screen a test opened; it stays null when a test opened
	 * none.
	 */
	private ActivityController<FriendsDynamicActivity> mController;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		AccountInfo account = new AccountInfo();
		account.mId = "u0001";
		AppContext.getInstance().getConfigInfo().setAccountInfo(account);
	}

	@After
	public void tearDown() {
		AppContext.getInstance().getConfigInfo().setAccountInfo(null);
		if (mController != null) {
			mController.pause().stop().destroy();
		}
	}

	private FriendsDynamicEntity open(int type) {
		Intent intent = new Intent().putExtra(FriendsDynamicActivity.EXTRA_FRIENDS_TYPE, type);
		mController = Robolectric.buildActivity(FriendsDynamicActivity.class, intent).setup();
		try {
			// The entity sits in a private field of the base screen class, and any reflection
			// failure is turned into a test failure.
			Field f = com.iflytek.ui.BasePH20Activity.class.getDeclaredField("mViewEntity");
			f.setAccessible(true);
			return (FriendsDynamicEntity) f.get(mController.get());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static ListAdapter ringsOf(FriendsDynamicEntity feed) {
		// The feed list is a pull-to-refresh wrapper, so the adapter sits on its inner ListView.
		return ((ListView) feed.mDynamicLv.getRefreshableView()).getAdapter();
	}

	@Test
	public void theFollowedUsersFeedPagesRefreshesLikesWithRollbackAndDownloadsToSet() throws Exception {
		// Following two users gives u0001 more than ten rings in the feed, so a second page
		// exists.
		follow("u0001", "a1");
		follow("u0001", "a2");
		final FriendsDynamicEntity feed = open(FriendsDynamicEntity.TYPE_ENJOY);
		waitFor(() -> ringsOf(feed).getCount() == 10);
		// Lets the server's pending answers settle before the total is read from the result.
		StandInServer.awaitAnswers();
		final int total = feed.mLovePersonResult.getTotal();
		assertTrue(total > 10);

		// the next page is added at the end; a pull at the start loads the first page again
		pullUp(feed.mDynamicLv);
		// Pages hold ten rings: with a total of 14 the list grows to 14, and with 25 it stops at
		// 20.
		waitFor(() -> ringsOf(feed).getCount() == Math.min(total, 20));
		pullDown(feed.mDynamicLv);
		waitFor(() -> ringsOf(feed).getCount() == 10);

		// a like shows at once and the server keeps it
		final RingResItem first = (RingResItem) ringsOf(feed).getItem(0);
		ringsOf(feed).getView(0, null, null).findViewById(R.id.ring_like).performClick();
		assertTrue(first.isLike());
		waitFor(() -> StandInServer.data().likesOf("u0001").contains(first.getId()));

		// one the server refuses (an account it does not know) is taken back
		AppContext.getInstance().getConfigInfo().getAccountInfo().mId = "u9999";
		final RingResItem second = (RingResItem) ringsOf(feed).getItem(1);
		int likes = second.getLikeCount();
		ringsOf(feed).getView(1, null, null).findViewById(R.id.ring_like).performClick();
		assertTrue(second.isLike());
		// The like shows at once and is taken back when the refusal arrives, with the like count
		// restored and a toast naming the ring.
		waitFor(() -> !second.isLike());
		assertEquals(likes, second.getLikeCount());
		assertEquals(String.format("由于网络原因，喜欢\"%s\"失败", second.getTitle()), ShadowToast.getTextOfLatestToast());

		// download and set as the phone's ringtone (the media store: a table in memory)
		Robolectric.setupContentProvider(RingtoneSetterTest.TableProvider.class, MediaStore.AUTHORITY);
		ringsOf(feed).getView(0, null, null).findViewById(R.id.ring_download).performClick();
		// The download runs in the background, and the set-ring dialog appears once it completes.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof SetLocalRingDialog && ShadowDialog.getLatestDialog().isShowing());
		assertTrue(feed.mSetLocalRingDlg.isShowing());
		feed.mSetLocalRingDlg.findViewById(R.id.set_ring_ringtone).performClick();
		// Choosing ringtone writes the default ringtone URI through the in-memory media table.
		assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(feed.mContext, RingtoneManager.TYPE_RINGTONE));
	}

	@Test
	public void newDynamicsOfAFollowedUserLightTheHomesTip() throws Exception {
		follow("u0001", "a4");
		final FriendsDynamicEntity feed = open(FriendsDynamicEntity.TYPE_ENJOY);
		waitFor(() -> ringsOf(feed).getCount() > 0);
		// the service's friends' news: nothing new since the feed was seen
		Intent start = new Intent(feed.mContext, KuRingManagerService.class).putExtra("method", "start_update_friends_dynamic")
				.putExtra("config", AppContext.getInstance().getConfigInfo());
		// The result is cleared before each service run, so the wait sees only that run's answer.
		FriendsDynamicHelper.getInstance().enjoyDymResult = null;
		// The second argument of startCommand is the start id; the later run uses a new one.
		Robolectric.buildService(KuRingManagerService.class, start).create().startCommand(0, 1);
		waitFor(() -> FriendsDynamicHelper.getInstance().enjoyDymResult != null);
		// Rings already seen in the feed do not count as new, so the count stays zero.
		assertEquals(0, RingPlayerHelper.getInstance().friendsDynamicCount);

		// a newly followed user's rings come first: they are counted and the home is told
		follow("u0001", "a5");
		FriendsDynamicHelper.getInstance().enjoyDymResult = null;
		Robolectric.buildService(KuRingManagerService.class, start).create().startCommand(0, 2);
		waitFor(() -> FriendsDynamicHelper.getInstance().enjoyDymResult != null);
		assertTrue(RingPlayerHelper.getInstance().friendsDynamicCount > 0);
		// The first broadcast the application sent carries the new-dynamics action.
		assertEquals(MyFriendsEntity.ACITON_HAS_NEW_FRIENDS_DYNAMIC,
				shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void theSinaFriendsShowJoinedAndInviteStatesAndAnInviteIsPosted() throws Exception {
		// Configures the microblog client before it is authorized below.
		ShareConstants.initSinaWeiboConfig("sina-app-key", "sina-secret", "http://127.0.0.1/sina/callback");
		// one friend uses the app and likes a ring
		String friendUser = StandInServer.data().login("3", Weibo.FRIENDS[0][0], Weibo.FRIENDS[0][1]).id;
		// This liked ring is the only one the sina feed is expected to show.
		StandInServer.data().likesOf(friendUser).add(StandInServer.data().rings.get(3).id);
		// The listener does nothing; the test reads the outcome from the feed's state instead.
		Weibo.getInstance().authorize(org.robolectric.RuntimeEnvironment.getApplication(), new com.iflytek.share.sina.WeiboDialogListener() {
			public void onComplete(android.os.Bundle values) {
			}

			public void onWeiboException(com.iflytek.share.sina.WeiboException e) {
			}

			public void onError(com.iflytek.share.sina.DialogError e) {
			}

			public void onCancel() {
			}
		});

		final FriendsDynamicEntity feed = open(FriendsDynamicEntity.TYPE_SINA);
		waitFor(() -> feed.mFriendsAdapter != null);
		// The feed holds only the joined friend's liked ring.
		assertEquals(1, ringsOf(feed).getCount());
		assertEquals(StandInServer.data().rings.get(3).title, ((RingResItem) ringsOf(feed).getItem(0)).getTitle());
		android.view.View joined = feed.mFriendsAdapter.getView(0, null, null);
		assertEquals(Weibo.FRIENDS[0][1], ((TextView) joined.findViewById(R.id.myfriend_name)).getText().toString());
		assertEquals("已加入", ((TextView) joined.findViewById(R.id.myfriend_status_tv)).getText().toString());
		android.view.View other = feed.mFriendsAdapter.getView(1, null, null);
		// Friend 1 has not joined, so its status button is shown for inviting.
		assertEquals(android.view.View.VISIBLE, other.findViewById(R.id.myfriend_status).getVisibility());

		// inviting posts to the microblog; the friend is then shown invited
		other.findViewById(R.id.myfriend_status).performClick();
		final WeiboFriends.WeiboFriend invited = (WeiboFriends.WeiboFriend) feed.mWeiboFriends.getFriendsList().get(1);
		// The invite posts in the background; the wait ends when this friend's status changes to
		// 3.
		waitFor(() -> invited.getStatus() == 3);
		assertEquals("微博邀请成功", ShadowToast.getTextOfLatestToast());
		// The last request the microblog client recorded is the status update post.
		assertTrue(Weibo.ASKED.get(Weibo.ASKED.size() - 1).startsWith("POST statuses/update.json"));
		assertEquals("已邀请", ((TextView) feed.mFriendsAdapter.getView(1, null, null).findViewById(R.id.myfriend_status_tv))
				.getText().toString());
	}
}
