package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.ringdiyclient.phonerings.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The ring check: looks at how the phone rings and lists what it found, each a line marked good
 * or as a problem, with the number of problems at the top. It checks the ringer mode, the ring
 * volume, and whether a ringtone, a message sound and an alarm sound are set.
 */
public class RingCheckDialog extends Dialog implements View.OnClickListener {

    /** The screen the check was opened from (stat location), for sharing the result. */
    public String loc;

    /** The share helpers' AuthorizeManager, for sharing the result. */
    final Object mAuthorizeManager;

    public RingCheckDialog(Context context, Object authorizeManager) {
        super(context, R.style.dialog_style);
        mAuthorizeManager = authorizeManager;
        setContentView(R.layout.dlg_ring_check);
        findViewById(R.id.ring_check_ok).setOnClickListener(this);
    }

    /** One finding of the check. */
    static class Item {
        final String text;
        final boolean problem;

        Item(String text, boolean problem) {
            this.text = text;
            this.problem = problem;
        }
    }

    @Override
    public void show() {
        List<Item> items = check(getContext());
        LinearLayout itemsLayout = (LinearLayout) findViewById(R.id.ring_check_items);
        itemsLayout.removeAllViews();
        int problems = 0;
        for (Item item : items) {
            TextView line = new TextView(getContext());
            line.setText(getContext().getString(item.problem ? R.string.ring_check_bad : R.string.ring_check_good,
                    item.text));
            line.setTextColor(item.problem ? 0xffe53935 : 0xff43a047);
            itemsLayout.addView(line);
            if (item.problem)
                problems++;
        }
        TextView summary = (TextView) findViewById(R.id.ring_check_summary);
        summary.setText(problems == 0 ? getContext().getString(R.string.ring_check_all_good)
                : getContext().getString(R.string.ring_check_problems, problems));
        super.show();
    }

    /** Checks the phone's ring settings now. */
    static List<Item> check(Context context) {
        List<Item> items = new ArrayList<Item>();
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int mode = am.getRingerMode();
        if (mode == AudioManager.RINGER_MODE_SILENT)
            items.add(new Item(context.getString(R.string.ring_check_mode_silent), true));
        else if (mode == AudioManager.RINGER_MODE_VIBRATE)
            items.add(new Item(context.getString(R.string.ring_check_mode_vibrate), true));
        else
            items.add(new Item(context.getString(R.string.ring_check_mode_normal), false));

        int volume = am.getStreamVolume(AudioManager.STREAM_RING);
        int max = am.getStreamMaxVolume(AudioManager.STREAM_RING);
        int percent = max > 0 ? volume * 100 / max : 0;
        items.add(new Item(context.getString(R.string.ring_check_volume, percent), volume == 0));

        items.add(soundItem(context, RingtoneManager.TYPE_RINGTONE, R.string.ring_check_ringtone));
        items.add(soundItem(context, RingtoneManager.TYPE_NOTIFICATION, R.string.ring_check_notification));
        items.add(soundItem(context, RingtoneManager.TYPE_ALARM, R.string.ring_check_alarm));
        return items;
    }

    private static Item soundItem(Context context, int type, int labelRes) {
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, type);
        String label = context.getString(labelRes);
        if (uri == null)
            return new Item(context.getString(R.string.ring_check_sound_none, label), true);
        String title = null;
        Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
        if (ringtone != null)
            title = ringtone.getTitle(context);
        if (title == null)
            title = uri.getLastPathSegment();
        return new Item(context.getString(R.string.ring_check_sound_set, label, title), false);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
