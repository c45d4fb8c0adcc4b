/*
 * Tests SelectDialog and RingCheckDialog. SelectDialog is built and shown by its static
 * show(activity, options, cancel label, click listener, cancel listener), and its answers are
 * recorded in calls. RingCheckDialog shows a summary line that counts what keeps the phone from
 * ringing. The ring-check test changes ringer mode, ring volume and, through RingtoneSetter, the
 * ringtone, notification sound and alarm. It reads the summary from a newly shown dialog after
 * each change.
 */
package com.iflytek.control.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.utility.RingtoneSetter;
import com.iflytek.utility.RingtoneSetterTest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectAndCheckDialogTest {

    private final List<String> calls = new ArrayList<String>();

    @Test
    public void selectDialogReportsTheChosenOptionOrTheCancel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogInterface.OnClickListener chosen = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                calls.add("chose " + which);
            }
        };
        DialogInterface.OnCancelListener cancelled = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                calls.add("cancel");
            }
        };

        SelectDialog dlg = SelectDialog.show(activity, new String[] { "不显示机型", "自定义机型" }, "取消", chosen,
                cancelled);
        LinearLayout items = (LinearLayout) dlg.findViewById(R.id.select_items);
        // Option rows are the children of select_items in the order given, so child 1 is the
        // second string.
        assertEquals("自定义机型", ((TextView) items.getChildAt(1)).getText().toString());
        items.getChildAt(1).performClick();
        assertFalse(dlg.isShowing());

        SelectDialog.show(activity, new String[] { "显示位置" }, "取消", chosen, cancelled)
                .findViewById(R.id.select_cancel).performClick();
        // Runs any pending main-looper tasks, so a cancel callback posted there is recorded before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[chose 1, cancel]", calls.toString());
    }

    private String summary(Context context) {
        // Each call builds and shows a new dialog, then dismisses it, so the summary reflects the
        // settings at that moment.
        RingCheckDialog dlg = new RingCheckDialog(context, null);
        dlg.show();
        String text = ((TextView) dlg.findViewById(R.id.ring_check_summary)).getText().toString();
        dlg.dismiss();
        return text;
    }

    @Test
    public void ringCheckCountsWhatKeepsThePhoneFromRinging() throws IOException {
        // RingtoneSetter's writes to the media store, and the dialog's reads from it, go to this
        // provider's table.
        Robolectric.setupContentProvider(RingtoneSetterTest.TableProvider.class, MediaStore.AUTHORITY);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        am.setStreamVolume(AudioManager.STREAM_RING, 0, 0);

        // silent, no volume, and no ringtone, message sound or alarm set
        assertEquals("铃声检测完成，发现5个问题", summary(activity));

        am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // Normal mode and full ring volume clear two problems, and the ringtone and notification
        // below clear two more, leaving the missing alarm: 5 − 4 = 1.
        am.setStreamVolume(AudioManager.STREAM_RING, am.getStreamMaxVolume(AudioManager.STREAM_RING), 0);
        File f = new File(activity.getFilesDir(), "rain.mp3");
        FileOutputStream out = new FileOutputStream(f);
        // 2048 zero bytes only give the setters an existing file to point at.
        out.write(new byte[2048]);
        out.close();
        assertTrue(RingtoneSetter.setRingtone(activity, f.getAbsolutePath(), "rain"));
        assertTrue(RingtoneSetter.setNotification(activity, f.getAbsolutePath(), "rain"));
        assertEquals("铃声检测完成，发现1个问题", summary(activity));

        assertTrue(RingtoneSetter.setAlarm(activity, f.getAbsolutePath(), "rain"));
        assertEquals("铃声检测完成，一切正常", summary(activity));
    }
}
