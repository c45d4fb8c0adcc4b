package com.iflytek.ui.helper;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import com.iflytek.control.dialog.ShareDialog3;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.BaseStat;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RingResExt;
import com.iflytek.stat.StatInfo;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatHelperTest {

    private static BaseStat last() {
        List<BaseStat> events = StatHelper.getInstance().pendingEvents();
        return events.get(events.size() - 1);
    }

    @Test
    public void aShareFromADialogIsRecordedWithThePageItCameFrom() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareDialog3 dialog = new ShareDialog3(activity, null, null);
        StatInfo statInfo = new StatInfo("推荐|精选|精选铃声", "g1", "精选", NewStat.LOCTYPE_RECOMJX, "1001",
                NewStat.OBJTYPE_RING, 3);
        RingResExt ext = new RingResExt();
        ext.ringname = "小苹果";
        statInfo.ext = ext;
        dialog.setStatInfo(statInfo);
        dialog.show();
        GridView grid = (GridView) dialog.findViewById(R.id.share_grid);
        TextView wx = (TextView) grid.getAdapter().getView(0, null, grid);
        assertEquals("微信好友", wx.getText().toString());
        grid.performItemClick(wx, 0, 0);

        Map<String, String> fields = last().toFields();
        assertEquals("70100", fields.get("type"));
        assertEquals("推荐|精选|精选铃声", fields.get("loc"));
        assertEquals(NewStat.LOCTYPE_RECOMJX, fields.get("loctype"));
        assertEquals("1001", fields.get("obj"));
        assertEquals(NewStat.OBJTYPE_RING, fields.get("objtype"));
        assertEquals("16", fields.get("opt"));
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

        StatHelper.getInstance().reportPushEvent("m1", null, "3", "2");
        fields = last().toFields();
        assertEquals("m1", fields.get("p1"));
        assertEquals(null, fields.get("p2"));
        assertEquals("3", fields.get("p3"));
    }
}
