/*
 * Tests the search feedback page against StandInServer, checking what the page shows and what
 * reached the server's advices and asks lists. The first two tests count the advices before
 * committing and read the entry at that index afterwards, so entries from other tests do not
 * matter; the last reads the newest entry instead. The account set through AppContext decides
 * whether the ask-for-the-ring option is offered, and signOut clears it after each test. The
 * server is started before each test and stopped once for the class.
 */
package com.iflytek.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.iflytek.http.StandInServer;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.SearchFeedbackActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Reporting a bad search (SearchFeedbackActivity), optionally asking for the ring, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchFeedbackTest {

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
	}

	@After
	public void signOut() {
		// Clearing the account matters because withoutASignedInUserOnlyTheReportIsSent expects no
		// user to be signed in.
		AppContext.getInstance().getConfigInfo().setAccountInfo(null);
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// 15 s in all before the loop gives up.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Each round moves the main looper's clock on by 20 ms, running posts due by then, and
			// sleeps 20 ms of real time for the server's answer; past the deadline the assert
			// fails with "timed out".
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	private static SearchFeedbackActivity open(String keyword) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchFeedbackActivity.class);
		intent.putExtra("search_key", keyword);
		return Robolectric.buildActivity(SearchFeedbackActivity.class, intent).setup().get();
	}

	@Test
	public void anEmptyReportIsRefusedAndAFilledOneIsSentWithTheAsk() throws Exception {
		AccountInfo account = new AccountInfo();
		account.mId = "u0001";
		AppContext.getInstance().getConfigInfo().setAccountInfo(account);
		final SearchFeedbackActivity report = open("夜曲");
		// The count taken now is the index at which the new advice will be found.
		int advices = StandInServer.data().advices.size();

		// the first reason starts checked: unchecked, with no text, the report is refused
		report.findViewById(R.id.reason1_layout).performClick();
		report.findViewById(R.id.comit).performClick();
		// The refusal is a toast only: the page stays open and no advice reaches the server.
		assertEquals(report.getString(R.string.expect_nothing_hint), ShadowToast.getTextOfLatestToast());
		assertFalse(report.isFinishing());
		assertEquals(advices, StandInServer.data().advices.size());

		// a reason, and the ask for the ring that starts checked for a signed-in user
		report.findViewById(R.id.reason2_layout).performClick();
		report.findViewById(R.id.comit).performClick();
		// The commit goes through the server, so the test waits for the page to finish before
		// reading the toast and the data.
		waitFor(report::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		String[] advice = StandInServer.data().advices.get(advices);
		assertEquals("3", advice[0]);
		// The second field joins the reason's text and the keyword with 。, and the ask wraps the
		// keyword in 求一首“…”.
		assertEquals(report.getString(R.string.search_reason2) + "。夜曲", advice[1]);
		stubserver.AskData.Ask ask = StandInServer.data().asks.newestFirst().get(0);
		assertEquals("u0001", ask.user.id);
		assertEquals("求一首“夜曲”", ask.desc);
	}

	@Test
	public void withoutAKeywordATypedTextEnablesTheCommitAndIsSentWithTheTickedAsk() throws Exception {
		AccountInfo account = new AccountInfo();
		account.mId = "u0001";
		AppContext.getInstance().getConfigInfo().setAccountInfo(account);
		// A null keyword opens the page with no search behind it.
		final SearchFeedbackActivity report = open(null);
		int advices = StandInServer.data().advices.size();

		// the reason unticked turns the commit off; typing a text turns it on again
		report.findViewById(R.id.reason1_layout).performClick();
		// Here the commit key is disabled outright, unlike the keyword case, where it stayed
		// enabled and a toast refused the report.
		assertFalse(report.findViewById(R.id.comit).isEnabled());
		((android.widget.EditText) report.findViewById(R.id.edit)).setText("想要夜曲的副歌");
		assertTrue(report.findViewById(R.id.comit).isEnabled());

		// with no keyword the ask starts unticked: the user ticks it, commits and sees 提交成功
		report.findViewById(R.id.seekring).performClick();
		report.findViewById(R.id.comit).performClick();
		waitFor(report::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// With no reason ticked the text stands alone after the 。 separator.
		assertEquals("。想要夜曲的副歌", StandInServer.data().advices.get(advices)[1]);
		// With no keyword the ask is built from the typed text instead.
		assertEquals("求一首“想要夜曲的副歌”", StandInServer.data().asks.newestFirst().get(0).desc);
	}

	@Test
	public void withoutASignedInUserOnlyTheReportIsSent() throws Exception {
		final SearchFeedbackActivity report = open("夜曲");
		// Signed out, the ask option is hidden.
		assertEquals(android.view.View.GONE, report.findViewById(R.id.seekring).getVisibility());
		int asks = StandInServer.data().asks.newestFirst().size();
		((android.widget.EditText) report.findViewById(R.id.edit)).setText("想要夜曲的副歌");
		report.findViewById(R.id.comit).performClick();
		waitFor(report::isFinishing);
		// No count was taken here, so the newest advice is read from the end.
		String[] advice = StandInServer.data().advices.get(StandInServer.data().advices.size() - 1);
		// The first reason still counts: it starts ticked and was left alone.
		assertEquals(report.getString(R.string.search_reason1) + "。想要夜曲的副歌", advice[1]);
		// The asks list keeps its size, so no ask was sent.
		assertEquals(asks, StandInServer.data().asks.newestFirst().size());
	}
}
