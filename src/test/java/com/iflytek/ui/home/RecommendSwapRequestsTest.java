/*
 * Sends two recommendation requests through RequestManager to StandInServer and checks the parsed
 * results. volley adds one request, pumps the main looper until its listener has fired or 20
 * seconds have passed, and returns what was heard; each test calls it in sequence. The first test
 * checks that the featured column's shown rings and its swap-in rings share no id, and that an
 * unknown column fails. The second builds a follow-up page request from the first result's recm,
 * page id and index, then merges the answer into the first result.
 */
package com.iflytek.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iflytek.http.RequestManager;
import com.iflytek.http.StandInServer;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.ResponseListener;
import com.iflytek.http.protocol.query_recom_res.QueryRecomResRequest;
import com.iflytek.http.protocol.query_recom_res.QueryRecomResResult;
import com.iflytek.http.protocol.query_recom_wks.QueryRecomKwsResult;
import com.iflytek.http.protocol.query_recom_wks.QueryRecomWksRequest;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.stat.StatInfo2;

import java.util.HashSet;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The featured list's "swap" rests on two answers of the server: the featured column's rings
 * with the ones to swap in, and the rings recommended to the user, page by page, each next page
 * merged into the first (as RecommendColEntity's requestRecomResMore asks for them).
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendSwapRequestsTest {

	@Before
	public void setUp() throws Exception {
		// The server is started before every test but stopped only once, after the whole class.
		StandInServer.start();
	}

	@AfterClass
	public static void tearDownClass() {
		StandInServer.stop();
	}

	/**
	 * One-element arrays let the anonymous listener write back, since it may only capture
	 * effectively final locals.
	 */
	private static BaseResult volley(BaseRequest request) throws InterruptedException {
		final BaseResult[] heard = new BaseResult[1];
		final boolean[] done = new boolean[1];
		RequestManager.addRequest(RequestFactory.createRequest(request, new ResponseListener() {
			public void onVolleyResponse(BaseResult result, int requestId, boolean isCacheResult, StatInfo2 statInfo) {
				heard[0] = result;
				done[0] = true;
			}
		}));
		// The listener is delivered on the main looper, so idling it lets the answer arrive; the
		// 20 second deadline keeps a silent server from hanging the test.
		long end = System.currentTimeMillis() + 20000;
		while (!done[0] && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		assertTrue("no answer", done[0]);
		return heard[0];
	}

	@Test
	public void theFeaturedColumnGivesItsFiveRingsAndMoreToSwapIn() throws Exception {
		QueryRecomKwsResult result = (QueryRecomKwsResult) volley(new QueryRecomWksRequest("j"));
		assertTrue(result.requestSuccess());
		assertEquals(5, result.qwks.size());
		// A total above the five shown means there are rings left to swap in.
		assertTrue(result.getTotalSize() > 5);
		Set<String> ids = new HashSet<String>();
		for (Object o : result.qwks) {
			ids.add(((RingResItem) o).getId());
		}
		// pwks holds the rings to swap in, so none of them may repeat an id from qwks.
		for (Object o : result.pwks) {
			assertFalse("a ring to swap in is one already shown", ids.contains(((RingResItem) o).getId()));
		}

		// The result stays a BaseResult, because only its failed flag is checked.
		BaseResult unknown = volley(new QueryRecomWksRequest("nosuch"));
		assertTrue(unknown.requestFailed());
	}

	@Test
	public void theNextPageOfRecommendationsIsMergedIntoTheFirst() throws Exception {
		QueryRecomResResult first = (QueryRecomResResult) volley(new QueryRecomResRequest("u1", "2"));
		assertTrue(first.requestSuccess());
		assertNotNull(first.recm);
		assertEquals(10, first.pwks.size());
		assertTrue(first.hasMore());

		// The next page repeats the first answer's recm and page id and asks for the following
		// index; a first page at index 0 asks for "1".
		QueryRecomResRequest more = new QueryRecomResRequest("u1", "2");
		more.recm = first.recm;
		more.setPageId(first.getPageId());
		more.setPageIndex(String.valueOf(first.getPageIndex() + 1));
		QueryRecomResResult second = (QueryRecomResResult) volley(more);
		first.merge(second);

		// After the merge, the first result takes the second page's index.
		assertEquals(1, first.getPageIndex());
		assertEquals(10 + second.pwks.size(), first.pwks.size());
		Set<String> ids = new HashSet<String>();
		for (Object o : first.pwks) {
			assertTrue("a ring came twice", ids.add(((RingResItem) o).getId()));
		}
		// Two pages of 10 cover 20 rings, so more should remain only when the total exceeds 20.
		assertEquals(first.getTotal() > 20, first.hasMore());
	}
}
