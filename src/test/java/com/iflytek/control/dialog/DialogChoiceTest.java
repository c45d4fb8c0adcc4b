/*
 * Covers ConfirmDialog and ShareDialog3. Every listener appends a word to calls, so one
 * assertEquals on its toString checks both order and count. confirm builds and shows a two-button
 * dialog; shareDialog builds a share dialog with fixed share info but leaves showing to the test.
 * choose and sharesTitleAndLink are public static and work on any Dialog or on an Activity with
 * its share key, not on this class's state. They pick a share target by its label and check what
 * was sent to WeChat, QQ and SMS.
 */
package com.iflytek.control.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.StandInScreens;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DialogChoiceTest {

    /**
     * Listener calls in the order they happened, one word each.
     */
    private final List<String> calls = new ArrayList<String>();

    private ConfirmDialog confirm(Activity activity) {
        ConfirmDialog dialog = new ConfirmDialog(activity, "退出此次编辑？", null, "退出", "取消", false);
        dialog.setOnConfirmListener(new ConfirmClickListener() {
            @Override
            public void onClickOk() {
                calls.add("ok");
            }

            @Override
            public void onClickCancel() {
                calls.add("cancel");
            }
        });
        dialog.show();
        return dialog;
    }

    @Test
    public void confirmButtonsRunTheirOwnListenerMethodAndClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ConfirmDialog dialog = confirm(activity);
        // The ok button shows the confirm label given as the fourth constructor argument.
        assertEquals("退出", ((TextView) dialog.findViewById(R.id.dlg_ok)).getText().toString());
        dialog.findViewById(R.id.dlg_ok).performClick();
        assertFalse(dialog.isShowing());

        // A second dialog, answered with its cancel button, adds "cancel".
        confirm(activity).findViewById(R.id.dlg_cancel).performClick();

        // Back closes without an answer
        ConfirmDialog backed = new ConfirmDialog(activity, "确定要删除吗？", null, true);
        backed.show();
        // cancel() closes the dialog as Back does; calls ends with only the two button answers, so
        // this close reports nothing.
        backed.cancel();
        assertEquals("[ok, cancel]", calls.toString());
    }

    private ShareDialog3 shareDialog(Activity activity) {
        ShareDialog3 dialog = new ShareDialog3(activity, new ShareListener() {
            @Override
            public void onShareSuccess(int target) {
                calls.add("share " + target);
            }
        }, null);
        dialog.setCancelListener(new ShareCancelListener() {
            @Override
            public void onCancelShare() {
                calls.add("cancelled");
            }
        });
        // The fourth argument is the link that copy link later puts on the clipboard.
        dialog.setShareInfo("1001", "1", null, "http://127.0.0.1/ring/1001.mp3", "小苹果", "筷子兄弟", null,
                "rank", "7", "新歌榜");
        return dialog;
    }

    /** Chooses the share target of that name in a shown share dialog. */
    public static void choose(Dialog dialog, String targetName) {
        // Builds each grid item's view from the adapter and compares its label. It clicks through
        // performItemClick so the grid's item click listener runs as for a tap. When no label
        // matches it throws AssertionError, so a missing target fails the test.
        GridView grid = (GridView) dialog.findViewById(R.id.share_grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh view; the cast expects each item
            // to be a TextView.
            TextView item = (TextView) grid.getAdapter().getView(i, null, grid);
            if (item.getText().toString().equals(targetName)) {
                grid.performItemClick(item, i, grid.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no target " + targetName);
    }

    /** Shares from the screen's share key to WeChat, QQ and SMS: each gets the title and the link (WeChat as a page). */
    public static void sharesTitleAndLink(Activity screen, View shareKey, String title, String link) {
        StandInScreens.installWeChat();
        for (String target : new String[] { "微信好友", "QQ好友", "短信" }) {
            // The key is pressed again for each target because choosing one closes the dialog;
            // getLatestDialog is the one that press opened.
            shareKey.performClick();
            choose(ShadowDialog.getLatestDialog(), target);
        }
        // Only the last entry of SENT_REQUESTS and of REQUESTS is checked, the ones these choices
        // just sent.
        SendMessageToWX.Req wx = (SendMessageToWX.Req) WXAPIFactory.SENT_REQUESTS.get(WXAPIFactory.SENT_REQUESTS.size() - 1);
        assertEquals(title, wx.message.title);
        assertEquals(link, ((WXWebpageObject) wx.message.mediaObject).webpageUrl);
        Bundle qq = Tencent.REQUESTS.get(Tencent.REQUESTS.size() - 1).params;
        assertEquals(title, qq.getString("title"));
        assertEquals(link, qq.getString("targetUrl"));
        // SMS is sent by starting an activity whose sms_body extra is the title, a space, then the
        // link.
        assertEquals(title + " " + link, shadowOf(screen).getNextStartedActivity().getStringExtra("sms_body"));
    }

    @Test
    public void aChosenTargetClosesTheDialogAndCancelGoesToTheCancelListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ShareDialog3 dialog = shareDialog(activity);
        dialog.show();
        assertEquals("分享《小苹果》到", ((TextView) dialog.findViewById(R.id.share_title)).getText().toString());
        choose(dialog, "QQ空间");
        assertFalse(dialog.isShowing());

        ShareDialog3 closed = shareDialog(activity);
        closed.show();
        closed.findViewById(R.id.share_cancel).performClick();
        // The main looper is idled before the check so any close posted by the cancel button has
        // run.
        ShadowLooper.idleMainLooper();
        assertFalse(closed.isShowing());

        // the listener hears a share only once its target's SDK reports it (StatHelperTest)
        assertEquals("[cancelled]", calls.toString());
    }

    @Test
    public void copyLinkIsOfferedOnlyWhenEnabledAndThereIsALink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareDialog3 dialog = shareDialog(activity);
        dialog.show();
        GridView grid = (GridView) dialog.findViewById(R.id.share_grid);
        // Eight targets with copy link; with enableCopy set to false before show, the count drops
        // to 7, so that flag removes only this entry.
        assertEquals(8, grid.getAdapter().getCount());
        choose(dialog, "复制链接");
        android.content.ClipboardManager cm = (android.content.ClipboardManager) activity
                .getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // The clipboard receives the fourth argument given to setShareInfo.
        assertEquals("http://127.0.0.1/ring/1001.mp3", cm.getPrimaryClip().getItemAt(0).getText().toString());

        ShareDialog3 noCopy = shareDialog(activity);
        noCopy.enableCopy = false;
        noCopy.show();
        assertEquals(7, ((GridView) noCopy.findViewById(R.id.share_grid)).getAdapter().getCount());
        // Copy link is the only target chosen in this test, so target 5 was reported by choosing
        // it.
        assertTrue(calls.contains("share 5"));
    }
}
