package com.iflytek.control.dialog;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers which work each ring file set as the phone's ringtone came from, so that the
 * ringtone can later be named by its work number ({@link RingNameHelper}). Rings set as
 * anything else are not kept: only the current ringtone is looked up. The audio address is not
 * needed for that.
 */
public class LocalRingRecorder {

    static final String PREFS = "local_ring_record";

    public static void record(Context context, String fileName, String workId, String audioUrl,
            boolean asRingtone) {
        if (context == null || !asRingtone || fileName == null || workId == null)
            return;
        prefs(context).edit().putString(nameOf(fileName), workId).apply();
    }

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The ring's name as a ringtone shows it: the file name without its extension. */
    static String nameOf(String fileName) {
        int slash = fileName.lastIndexOf('/');
        String name = slash >= 0 ? fileName.substring(slash + 1) : fileName;
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
