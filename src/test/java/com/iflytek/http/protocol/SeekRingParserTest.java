/*
 * Feeds hand-written XML answers through ProtocolParser.parse together with the request each
 * belongs to, and checks the result objects that come back, cast to the result class matching that
 * request. The shared ASK fragment is wrapped in an item element by each test: once as the
 * detail's ask with a separate answer page, once as one of the user's own asks.
 */
package com.iflytek.http.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.iflytek.http.protocol.askringaboutme.AskRingAboutMeRequest;
import com.iflytek.http.protocol.askringaboutme.SeekRingAboutMeResult;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult.AnswerInfo;
import com.iflytek.http.protocol.queryseekringdetail.QuerySeekRingDetailRequest;
import com.iflytek.http.protocol.queryseekringdetail.QuerySeekRingDetailResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How the seek-ring answers are read: an ask with its shown answer and its ring, a page of answers. */
@RunWith(RobolectricTestRunner.class)
public class SeekRingParserTest {

	/**
	 * One ask with status 2, gain 5 and answer count 3, holding a single taken answer that carries
	 * one ring. The fragment has no enclosing item element.
	 */
	private static final String ASK = "<id>a7</id><desc>求一首钢琴曲</desc><userid>u2</userid><username>求铃达人</username>"
			+ "<status>2</status><rewards>10</rewards><gain>5</gain><answercount>3</answercount>"
			+ "<list name=\"answer\"><item><id>n4</id><userid>u3</userid><username>热心铃友</username>"
			+ "<content>试试这首</content><taked>1</taked>"
			+ "<list name=\"ring\"><item><id>r008</id><title>星空钢琴</title><audiourl>http://h/audio/r008.wav</audiourl>"
			+ "</item></list></item></list>";

	@Test
	public void anAsksDetailReadsTheAskItsAcceptedAnswerAndAPageOfAnswers() throws Exception {
		// Page index 0 of page count 2, so more pages follow. The single listed answer has empty
		// content, is not taken and has no ring list.
		String xml = "<result><retcode>0000</retcode><pageid>p</pageid><pageindex>0</pageindex><pagecount>2</pagecount>"
				+ "<total>14</total><list name=\"ask\"><item>" + ASK + "</item></list><list name=\"answers\">"
				+ "<item><id>n9</id><username>甲</username><content></content><taked>0</taked></item></list></result>";
		QuerySeekRingDetailResult r = (QuerySeekRingDetailResult) ProtocolParser
				.parse(new QuerySeekRingDetailRequest("a7", false, null), xml.getBytes("UTF-8"));

		assertTrue(r.requestSuccess());
		assertTrue(r.hasMore());
		assertEquals("求一首钢琴曲", r.mAskRingItem.mDesc);
		assertEquals("2", r.mAskRingItem.mAskStatus);
		// Status stays a string while gain is read as an int.
		assertEquals(5, r.mAskRingItem.mGain);
		AnswerInfo accepted = r.mAskRingItem.mAnswerInfo;
		assertTrue(accepted.mIsTaked);
		assertTrue(accepted.isValid());
		assertEquals("星空钢琴", accepted.mRingItem.getTitle());
		// an answer without a ring is not one to show
		AnswerInfo bare = (AnswerInfo) r.mAnswerInfos.get(0);
		assertFalse(bare.mIsTaked);
		assertNull(bare.mRingItem);
		assertFalse(bare.isValid());
	}

	@Test
	public void myAsksKeepTheirTypeAndTheAnswerOfEachAsk() throws Exception {
		// The first item carries the full ask with its answer; the second has only a type and an
		// id, so its answer stays null. With no paging fields the result reports no more pages.
		String xml = "<result><retcode>0000</retcode><list name=\"myasks\"><item><asktype>2</asktype>" + ASK
				+ "</item><item><asktype>1</asktype><id>a9</id></item></list></result>";
		SeekRingAboutMeResult r = (SeekRingAboutMeResult) ProtocolParser.parse(new AskRingAboutMeRequest(),
				xml.getBytes("UTF-8"));

		assertEquals(2, r.myAsks.size());
		assertEquals("2", r.myAsks.get(0).mAskType);
		assertEquals("n4", r.myAsks.get(0).mAnswerInfo.mId);
		assertEquals("1", r.myAsks.get(1).mAskType);
		assertNull(r.myAsks.get(1).mAnswerInfo);
		assertFalse(r.hasMore());
	}
}
