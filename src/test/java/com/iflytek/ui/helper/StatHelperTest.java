/*
 * Checks what StatHelper queues, through pendingEvents() and each BaseStat's toFields() map. One
 * test covers a share from ShareDialog3 carrying a StatInfo, completed or cancelled through the
 * recorded QQ request. The other covers plain recordEvent and reportPushEvent calls.
 */
package com.iflytek.ui.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.iflytek.control.dialog.DialogChoiceTest;
import com.iflytek.control.dialog.ShareDialog3;
import com.iflytek.control.dialog.ShareListener;
import com.iflytek.stat.BaseStat;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RingResExt;
import com.iflytek.stat.StatInfo;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatHelperTest {

    /**
     * Returns the newest queued event; it throws if the queue is empty.
     */
    public static BaseStat last() {
        List<BaseStat> events = StatHelper.getInstance().pendingEvents();
        return events.get(events.size() - 1);
    }

    @Test
    public void aShareIsToldAndRecordedWithThePageItCameFromOnceItWentOutNotWhenCancelled() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> told = new ArrayList<Integer>();
        ShareDialog3 dialog = new ShareDialog3(activity, new ShareListener() {
            public void onShareSuccess(int target) {
                told.add(target);
            }
        }, null);
        StatInfo statInfo = new StatInfo("推荐|精选|精选铃声", "g1", "精选", NewStat.LOCTYPE_RECOMJX, "1001",
                NewStat.OBJTYPE_RING, 3);
        RingResExt ext = new RingResExt();
        ext.ringname = "小苹果";
        statInfo.ext = ext;
        dialog.setStatInfo(statInfo);
        // The queue size is taken before the share, so the cancel can be shown to add nothing.
        int recorded = StatHelper.getInstance().pendingEvents().size();

        // QQ answers that the user cancelled: nothing is told or recorded
        dialog.show();
        DialogChoiceTest.choose(dialog, "QQ好友");
        // Cancelling through the latest QQ request's listener adds no event and does not call
        // onShareSuccess.
        Tencent.REQUESTS.get(Tencent.REQUESTS.size() - 1).listener.onCancel();
        assertEquals(recorded, StatHelper.getInstance().pendingEvents().size());
        assertTrue(told.isEmpty());

        dialog.show();
        DialogChoiceTest.choose(dialog, "QQ好友");
        Tencent.REQUESTS.get(Tencent.REQUESTS.size() - 1).listener.onComplete(new JSONObject());
        // On completion the listener is called once, with 6 for the QQ friend choice.
        assertEquals(Arrays.asList(6), told);
        // The event carries the StatInfo's loc, loctype, obj and objtype, its position 3 as "3",
        // and the ext fields with an "ext_" prefix.
        Map<String, String> fields = last().toFields();
        assertEquals("70100", fields.get("type"));
        assertEquals("推荐|精选|精选铃声", fields.get("loc"));
        assertEquals(NewStat.LOCTYPE_RECOMJX, fields.get("loctype"));
        assertEquals("1001", fields.get("obj"));
        assertEquals(NewStat.OBJTYPE_RING, fields.get("objtype"));
        assertEquals("18", fields.get("opt"));
        assertEquals("3", fields.get("pos"));
        assertEquals("小苹果", fields.get("ext_ringname"));
    }

    @Test
    public void plainEventsKeepTheirValuesInOrderAndLeaveNullsOut() {
        StatHelper.getInstance().recordEvent("9", "清理缓存", "设置");
        Map<String, String> fields = last().toFields();
        assertEquals("9", fields.get("event"));
        assertEquals("清理缓存", fields.get("p1"));
        assertEquals("设置", fields.get("p2"));

        // The null second value leaves p2 out, so the map returns null for it; p3 still holds the
        // third value.
        StatHelper.getInstance().reportPushEvent("m1", null, "3", "2");
        fields = last().toFields();
        assertEquals("m1", fields.get("p1"));
        assertEquals(null, fields.get("p2"));
        assertEquals("3", fields.get("p3"));
    }
}
