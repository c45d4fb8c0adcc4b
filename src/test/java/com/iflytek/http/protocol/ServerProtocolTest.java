/*
 * Drives the app's request classes over real HTTP to the in-process server that StandInServer
 * starts at the configured base URL. Requests go through three paths: ProtocolSender via send(),
 * the shared Volley queue in RequestManager via volley(), and BackgroundRequestPool. The server is
 * started before each test, which does nothing once it runs, and stopped once after the class.
 * Tests that change server state use their own account and ring, so their likes and comments do
 * not meet.
 */
package com.iflytek.http.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.toolbox.Volley;
import com.iflytek.http.RequestManager;
import com.iflytek.http.StandInServer;
import com.iflytek.http.bean.Colres;
import com.iflytek.http.protocol.addcomment.AddCommentRequest;
import com.iflytek.http.protocol.login.LoginRequest;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.http.protocol.querycolumnlist.QueryColumnListRequest;
import com.iflytek.http.protocol.querycolumnlist.QueryColumnListResult;
import com.iflytek.http.protocol.querycolumnres.QueryColumnResRequest;
import com.iflytek.http.protocol.querycolumnres.QueryColumnResResult;
import com.iflytek.http.protocol.querycommentv5.QueryCommentV5Request;
import com.iflytek.http.protocol.querycommentv5.QueryCommentV5Result;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsRequest;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsRequest;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;
import com.iflytek.http.protocol.queryreccolres.QueryColResRequest;
import com.iflytek.http.protocol.queryreccolres.QueryColResResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.queryuid.QueryUidRequest;
import com.iflytek.http.protocol.queryuid.QueryUidResult;
import com.iflytek.http.protocol.queryuserlikeringworks.QueryLikedWorksRequest;
import com.iflytek.http.protocol.searchringandsuit.SearchRingRequest;
import com.iflytek.http.protocol.searchringandsuit.SearchRingResult;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeRequest;
import com.iflytek.http.protocol.update.CheckVersionResult;
import com.iflytek.http.protocol.update.UpdateRequest;
import com.iflytek.config.AppConfig;
import com.iflytek.stat.StatInfo2;
import com.iflytek.utility.BackgroundRequestPool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's request transport against the server stand-in, started in this process. */
@RunWith(RobolectricTestRunner.class)
public class ServerProtocolTest {


	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		if (RequestManager.requestQueue == null) {
			RequestManager.requestQueue = Volley.newRequestQueue(RuntimeEnvironment.getApplication());
		}
	}

	@AfterClass
	public static void tearDownClass() {
		StandInServer.stop();
	}

	/** Sends through ProtocolSender and waits for the listener. */
	private static BaseResult send(BaseRequest request) throws InterruptedException {
		// One-element arrays let the anonymous listener hand its outcome back to this thread; the
		// latch releases on either callback.
		final BaseResult[] out = new BaseResult[1];
		final String[] error = new String[1];
		final CountDownLatch done = new CountDownLatch(1);
		ProtocolSender.send(request, new HttpRequestListener() {
			public void onHttpRequestCompleted(BaseResult result, int requestTypeId, StatInfo2 statInfo) {
				out[0] = result;
				done.countDown();
			}

			public void onHttpRequestError(int errorCode, int requestTypeId, String errorDesc, StatInfo2 statInfo) {
				error[0] = errorCode + " " + errorDesc;
				done.countDown();
			}
		}, request.getRequestTag(), null);
		// Waits at most 20 s, then requires that no error was reported, so a transport failure
		// fails with its code and description.
		assertTrue("no answer", done.await(20, TimeUnit.SECONDS));
		assertEquals(null, error[0]);
		return out[0];
	}

	/** Queues through RequestManager and idles the main looper until the listener hears it. */
	private static BaseResult volley(BaseRequest request) throws InterruptedException {
		// Holds the result, or the string "null" for a null result, followed by the request id. A
		// null result is thus still heard and fails with "no readable answer" instead of timing
		// out.
		final List heard = new ArrayList();
		RequestManager.addRequest(RequestFactory.createRequest(request, new ResponseListener() {
			public void onVolleyResponse(BaseResult result, int requestId, boolean isCacheResult, StatInfo2 statInfo) {
				heard.add(result == null ? "null" : result);
				heard.add(Integer.valueOf(requestId));
			}
		}));
		long end = System.currentTimeMillis() + 20000;
		// Volley delivers responses through a main-thread handler, and under Robolectric a posted
		// task runs only when the main looper is idled, so the loop idles it every 5 ms for up to
		// 20 s.
		while (heard.isEmpty() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		assertFalse("no answer", heard.isEmpty());
		// The listener must echo the request's own id.
		assertEquals(Integer.valueOf(request.requestId), heard.get(1));
		assertTrue("no readable answer", heard.get(0) instanceof BaseResult);
		return (BaseResult) heard.get(0);
	}

	private static String login(String account) throws InterruptedException {
		// Logs in with a fixed nickname and returns the account id; logging in again with the same
		// account is expected to return the same id.
		LoginResult r = (LoginResult) send(new LoginRequest("1", account, "小铃", null));
		assertTrue(r.requestSuccess());
		return r.mAccountInfo.mId;
	}

	private static List ids(List rings) {
		List ids = new ArrayList();
		for (Iterator it = rings.iterator(); it.hasNext();) {
			ids.add(((RingResItem) it.next()).getId());
		}
		return ids;
	}

	@Test
	public void startUpRequestsAreAnswered() throws Exception {
		assertTrue(volley(new QueryConfigsRequest()).requestSuccess());
		// Two uid requests in a row must get different uids.
		QueryUidResult uid1 = (QueryUidResult) volley(new QueryUidRequest());
		QueryUidResult uid2 = (QueryUidResult) volley(new QueryUidRequest());
		assertNotNull(uid1.getUid());
		assertNotEquals(uid1.getUid(), uid2.getUid());

		CheckVersionResult version = (CheckVersionResult) volley(new UpdateRequest(AppConfig.getInstance()));
		assertEquals("0", version.getNeedUpdate());

		LoginResult login = (LoginResult) send(new LoginRequest("1", "13912345678", "小铃", null));
		assertTrue(login.requestSuccess());
		assertEquals("小铃", login.mAccountInfo.mNickName);
		assertEquals(login.mAccountInfo.mId, login("13912345678"));
	}

	@Test
	public void malformedAccountIsRefused() throws Exception {
		// A malformed account must fail and leave the account id null.
		LoginResult login = (LoginResult) send(new LoginRequest("1", "not an account", null, null));
		assertTrue(login.requestFailed());
		assertEquals(null, login.mAccountInfo.mId);
	}

	@Test
	public void hotKeywordsComeThroughTheBackgroundPool() throws Exception {
		final QueryKeywordsResult[] out = new QueryKeywordsResult[1];
		// The pool's listener writes the result into out[0], which the loop then polls.
		new BackgroundRequestPool(null).addRequest(new QueryKeywordsRequest(), "failed", null,
				new BackgroundRequestPool.OnBackgroundPoolRequestListener() {
					public void onBackgroundPoolRequestCompleted(BaseResult result, int requestTypeId, String failedMsg,
							Object extra) {
						out[0] = (QueryKeywordsResult) result;
					}

					public void onBackgroundPoolRequestError(int errorCode, int requestTypeId, String failedMsg,
							Object extra) {
					}
				});
		long end = System.currentTimeMillis() + 20000;
		// Polls for up to 20 s; if nothing arrives, out[0] stays null and the last line fails with
		// a NullPointerException rather than an assertion message.
		while (out[0] == null && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertTrue(out[0].getList().contains("钢琴"));
	}

	@Test
	public void columnListIsInService() throws Exception {
		QueryColumnListResult r = (QueryColumnListResult) send(new QueryColumnListRequest());
		assertTrue(r.size() > 0);
		// Here the test expects updateDataList(false) to return false, and the first column to be
		// c01.
		assertFalse(r.updateDataList(false));
		assertEquals("c01", ((Column) r.cols.get(0)).id);
	}

	@Test
	public void columnResourcesArePaged() throws Exception {
		QueryColumnResRequest first = new QueryColumnResRequest("c01");
		first.setPageIndex("0");
		QueryColumnResResult page1 = (QueryColumnResResult) volley(first);
		assertTrue(page1.hasMore());

		QueryColumnResRequest second = new QueryColumnResRequest("c01");
		second.setPageIndex("1");
		second.setPageId(page1.getPageId());
		// The second page reuses the first page's page id and sets requestId to -1, which volley()
		// then expects the listener to echo.
		second.requestId = -1;
		QueryColumnResResult page2 = (QueryColumnResResult) volley(second);
		assertEquals(page1.size(), page2.size());
		List ids1 = ids(page1.wks);
		// No ring on page two may repeat one from page one.
		for (Iterator it = ids(page2.wks).iterator(); it.hasNext();) {
			assertFalse(ids1.contains(it.next()));
		}

		QueryColumnResRequest last = new QueryColumnResRequest("c01");
		last.setPageIndex(String.valueOf(page1.getPageCount() - 1));
		QueryColumnResResult page3 = (QueryColumnResResult) volley(last);
		assertFalse(page3.hasMore());
		// The total must equal the sum of three pages, so this holds only when the column spans
		// exactly three pages.
		assertEquals(page1.getTotal(), page1.size() + page2.size() + page3.size());
	}

	@Test
	public void recommendPageFillsItsParts() throws Exception {
		QueryColResResult r = (QueryColResResult) volley(new QueryColResRequest("1"));
		assertTrue(r.requestSuccess());
		assertNotNull(r.mBannerRes);
		// Expects five picked rings and the rank top column t01 with rings of its own.
		assertEquals(5, r.mJingXuanRingRes.wks.size());
		assertEquals("t01", r.mRanktopRes.id);
		assertFalse(r.mRanktopRes.wks.isEmpty());
		assertFalse(((Colres) r.mHotCategoryRes.cols.get(0)).name.isEmpty());
	}

	@Test
	public void searchFindsRingsByKeyword() throws Exception {
		SearchRingResult r = (SearchRingResult) volley(
				new SearchRingRequest("钢琴", null, null, "1", null, false, null, null, false));
		assertTrue(r.getRingListSize() > 0);
		for (Iterator it = r.mRingList.iterator(); it.hasNext();) {
			RingResItem ring = (RingResItem) it.next();
			// Each hit must contain the keyword in its title or singer.
			assertTrue(ring.getTitle().contains("钢琴") || ring.mSinger.contains("钢琴"));
		}
	}

	@Test
	public void searchForAWordNoRingHasIsEmptyAndSucceeds() throws Exception {
		SearchRingResult r = (SearchRingResult) send(
				new SearchRingRequest("没有这首歌", null, null, "1", null, false, null, null, false));
		// A search with no hits still succeeds, with an empty list and no further pages.
		assertTrue(r.requestSuccess());
		assertEquals(0, r.getRingListSize());
		assertFalse(r.hasMore(0));
	}

	@Test
	public void likeShowsInTheNextQueryAndUnlikeTakesItBack() throws Exception {
		String user = login("liker@example.com");
		// Liking goes through the Volley path and the query through send(). The liked list must
		// start with r005, and after unliking it must be empty.
		assertTrue(volley(new SetOrCancelLikeRequest(user, "r005", "1", true)).requestSuccess());
		QueryRingResListResult liked = (QueryRingResListResult) send(new QueryLikedWorksRequest(user));
		assertEquals("r005", liked.getRingItem(0).getId());

		assertTrue(send(new SetOrCancelLikeRequest(user, "r005", "1", false)).requestSuccess());
		liked = (QueryRingResListResult) send(new QueryLikedWorksRequest(user));
		assertTrue(liked.isEmpty());
	}

	@Test
	public void postedCommentIsListedNextTime() throws Exception {
		String user = login("13700000007");
		// Counts comments before posting through send() and after through Volley. The new comment
		// is expected first, at index 0, with the poster's id.
		int before = ((QueryCommentV5Result) send(new QueryCommentV5Request("r002"))).size();
		assertTrue(send(new AddCommentRequest(user, "r002", "这个铃声真好听")).requestSuccess());
		QueryCommentV5Result after = (QueryCommentV5Result) volley(new QueryCommentV5Request("r002"));
		assertEquals(before + 1, after.size());
		CommentItem newest = after.getItem(0);
		assertEquals("这个铃声真好听", newest.mContent);
		assertEquals(user, newest.mUserId);
	}

	@Test
	public void emptyCommentIsRefused() throws Exception {
		String user = login("13700000008");
		// A whitespace-only comment must fail, and ring r003 must still have no comments.
		assertTrue(send(new AddCommentRequest(user, "r003", "  ")).requestFailed());
		assertEquals(0, ((QueryCommentV5Result) send(new QueryCommentV5Request("r003"))).size());
	}
}
