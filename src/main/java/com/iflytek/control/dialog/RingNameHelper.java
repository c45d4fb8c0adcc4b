package com.iflytek.control.dialog;

import android.content.Context;

/** Names a ringtone by the work it came from, as {@link LocalRingRecorder} kept it. */
public class RingNameHelper {

    /** The work number of the ring with this name (with or without its file extension), or null if it came from no work. */
    public static String findWkNo(Context context, String name) {
        if (context == null || name == null)
            return null;
        return LocalRingRecorder.prefs(context).getString(LocalRingRecorder.nameOf(name), null);
    }
}
