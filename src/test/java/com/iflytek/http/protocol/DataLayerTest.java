/*
 * Unit tests for result beans built by hand, without the network. They cover merging of ring-show
 * ranking pages and comment pages, grouping of recommend-page columns by type code, filtering of
 * the column list by service time, and JSON constructors fed missing or malformed keys. Static
 * helpers build each page or bean with only the fields the test needs, and the tests then call the
 * bean's own merge, init or filter methods and check the outcome.
 */
package com.iflytek.http.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.bean.Colres;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.http.protocol.querycolumnlist.QueryColumnListResult;
import com.iflytek.http.protocol.querycommentv5.QueryCommentV5Result;
import com.iflytek.http.protocol.queryreccolres.QueryColResResult;
import com.iflytek.http.protocol.revbs.RevbItem;
import com.iflytek.http.protocol.ringshow.request.RingShowAct;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.http.protocol.ringshow.response.Q_RingShow_Ranking_Result;
import com.iflytek.ui.helper.ViewHelper.Gender;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    private static RingShowItem show(String id) {
        RingShowItem item = new RingShowItem();
        item.id = id;
        return item;
    }

    /** A page as the parser makes it: its shows, their ids recorded, and its paging fields. */
    private static Q_RingShow_Ranking_Result rankPage(int index, int count, String... ids) {
        // The id set is filled alongside the list, so merge sees the same state a parsed page
        // would carry.
        Q_RingShow_Ranking_Result page = new Q_RingShow_Ranking_Result();
        page.mRingShowList = new ArrayList();
        for (String id : ids) {
            page.mRingShowList.add(show(id));
            page.mIds.add(id);
        }
        page.setPageIndex(index);
        page.setPageCount(count);
        return page;
    }

    private static ArrayList<String> ids(Q_RingShow_Ranking_Result r) {
        ArrayList<String> out = new ArrayList<String>();
        for (Object o : r.mRingShowList) {
            out.add(((RingShowItem) o).id);
        }
        return out;
    }

    @Test
    public void ringShowPagesMergeWithoutRepeats() {
        // Trace: [a,b]; merging [b,c] adds only c; merging [c,d,a] adds only d, giving a,b,c,d.
        // The merged page takes index 2 of count 3, the last page, so hasMore is false.
        Q_RingShow_Ranking_Result shown = rankPage(0, 3, "a", "b");
        shown.merge(rankPage(1, 3, "b", "c"));
        shown.merge(rankPage(2, 3, "c", "d", "a"));
        assertEquals(Arrays.asList("a", "b", "c", "d"), ids(shown));
        assertEquals(2, shown.getPageIndex());
        assertFalse(shown.hasMore());
    }

    private static Colres col(String type, String name) {
        Colres c = new Colres();
        c.type = type;
        c.name = name;
        return c;
    }

    @Test
    public void recommendPageGroupsColumnsByTypeCode() {
        // Column type codes decide which field each column fills; the 10050001 rank column carries
        // child columns.
        Colres rank = col("10050001", "rank");
        rank.cols = new ArrayList();
        Colres firstRank = col("x", "first rank");
        rank.cols.add(firstRank);
        rank.cols.add(col("x", "second rank"));
        QueryColResResult r = new QueryColResResult();
        r.mColres = new Colres();
        // The list holds two 10070001 columns, and the test expects the later one, "banner 2", to
        // win. The 99999999 column fills none of the checked fields.
        r.mColres.cols = new ArrayList(Arrays.asList(col("10070001", "banner 1"), col("10070002", "shortcut"),
                col("10060001", "rings"), col("10040001", "albums"), rank, col("10080004", "hot"),
                col("10080001", "categories"), col("10070001", "banner 2"), col("99999999", "unknown")));
        r.init();
        assertEquals("banner 2", r.mBannerRes.name);
        assertEquals("shortcut", r.mShortCutRes.name);
        assertEquals("rings", r.mJingXuanRingRes.name);
        assertEquals("albums", r.mAlbumRes.name);
        // The rank field holds the rank column's first child itself, not the rank column and not a
        // copy.
        assertSame(firstRank, r.mRanktopRes);
        assertEquals("hot", r.mHotCategoryRes.name);
        assertEquals("categories", r.mOneCategoryRes.name);

        QueryColResResult emptyRank = new QueryColResResult();
        emptyRank.mColres = new Colres();
        // A rank column whose child list was never set must leave mRanktopRes null rather than
        // fail.
        emptyRank.mColres.cols = new ArrayList(Arrays.asList(col("10050001", "no children")));
        emptyRank.init();
        assertNull(emptyRank.mRanktopRes);
    }

    private static Column column(String id, String start, String end) {
        Column c = new Column();
        c.id = id;
        c.starttime = start;
        c.endtime = end;
        return c;
    }

    @Test
    public void columnListKeepsOnlyColumnsInService() {
        // Times are formatted in the default locale and zone, one day either side of now, so each
        // column's window is clearly open, closed or not yet started.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        long now = System.currentTimeMillis();
        String past = f.format(new Date(now - 86400000L));
        String future = f.format(new Date(now + 86400000L));
        QueryColumnListResult r = new QueryColumnListResult();
        // Five columns: one in its window, one ended, one not started, one with an empty start
        // time and one whose start time cannot be parsed.
        r.addList(new ArrayList(Arrays.asList(column("in", past, future), column("ended", past, past),
                column("notyet", future, future), column("notime", "", future), column("bad", "soon", future))));

        // With false the test expects all five to stay and the call to return true; with true only
        // the in-window column remains. A second filtering call returns false.
        assertTrue(r.updateDataList(false));
        assertEquals(5, r.size());
        assertTrue(r.updateDataList(true));
        assertEquals(1, r.size());
        assertEquals("in", ((Column) r.cols.get(0)).id);
        assertFalse(r.updateDataList(true));
    }

    @Test
    public void beansFromJsonLeaveMissingKeysUnset() {
        // The sex code "2" becomes the int 2 and Female. The null label is skipped and the rest
        // joined with "|", the empty image name is dropped, and absent keys such as userid leave
        // their fields null.
        RingShowItem show = new RingShowItem(JSONObject.parseObject(
                "{\"id\":\"7\",\"usnm\":\"Ann\",\"ussex\":\"2\",\"isact\":\"1\",\"fnum\":\"12\","
                        + "\"labs\":[{\"id\":\"1\",\"nm\":\"fun\"},null,{\"id\":\"2\",\"nm\":\"love\"}],"
                        + "\"bims\":[\"a.jpg\",\"\"]}"));
        assertEquals("7", show.id);
        assertEquals("Ann", show.userName);
        assertNull(show.userId);
        assertNull(show.wkNo);
        assertEquals(2, show.userSexInt);
        assertEquals(Gender.Female, show.getGender());
        assertTrue(show.isAct());
        assertEquals("fun|love", show.getLabelsStr());
        assertEquals(Arrays.asList("a.jpg"), show.bgImgs);
        // A bean built from JSON is expected to carry the released-successfully status.
        assertEquals(RingShowItem.RELEASESTATUS_SUCCESS, show.mReleaseStatus);
        // A non-numeric sex code falls back to 0 and Gender.None; with no labels the label string
        // is null, and with no images bgIsEmpty is true.
        RingShowItem bare = new RingShowItem(JSONObject.parseObject("{\"ussex\":\"x\"}"));
        assertEquals(0, bare.userSexInt);
        assertEquals(Gender.None, bare.getGender());
        assertNull(bare.getLabelsStr());
        assertTrue(bare.bgIsEmpty());

        RingShowAct act = new RingShowAct(JSONObject.parseObject(
                "{\"id\":\"3\",\"nm\":\"Summer\",\"defrings\":[{\"id\":\"r1\",\"title\":\"Song\"}]}"));
        assertEquals("Summer", act.name);
        assertNull(act.desc);
        assertEquals(1, act.defrings.size());
        // An explicit JSON null for defrings leaves the list null instead of empty.
        RingShowAct noRings = new RingShowAct(JSONObject.parseObject("{\"defrings\":null}"));
        assertNull(noRings.defrings);

        // The non-numeric id "x5" leaves the int id at 0 while the name still reads.
        RevbItem revb = new RevbItem(JSONObject.parseObject("{\"id\":\"x5\",\"name\":\"Echo\"}"));
        assertEquals(0, revb.id);
        assertEquals("Echo", revb.name);
        assertNull(revb.sampleaudio);
        assertNull(revb.picname);
    }

    /**
     * Every page gets the same page id, "p1", so merged pages belong to one paging session.
     */
    private static QueryCommentV5Result commentPage(int index, int count, String... texts) {
        QueryCommentV5Result page = new QueryCommentV5Result();
        for (String t : texts) {
            CommentItem c = new CommentItem();
            c.mContent = t;
            page.mCommentList.add(c);
        }
        page.setPageIndex(index);
        page.setPageCount(count);
        page.setPageId("p1");
        return page;
    }

    @Test
    public void commentPagesAppendAndTellWhetherMoreFollow() {
        // Page 0 of 2 has more to come; merging page 1 appends its one comment for three in all,
        // and index 1 is the last page, so hasMore turns false. getItem past the end returns null.
        QueryCommentV5Result shown = commentPage(0, 2, "one", "two");
        assertTrue(shown.hasMore());
        shown.merge(commentPage(1, 2, "three"));
        assertEquals(3, shown.size());
        assertEquals("three", shown.getItem(2).mContent);
        assertNull(shown.getItem(3));
        assertEquals(1, shown.getPageIndex());
        assertFalse(shown.hasMore());
    }
}
