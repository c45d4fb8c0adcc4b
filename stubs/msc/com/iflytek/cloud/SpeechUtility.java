/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud, "MSC"; not served by any package registry): a plain
 * stand-in. The app only sets the SDK up (engine mode, app id, server); the last settings given are kept in
 * {@link #lastParams}.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    /** The "key=value,key=value" settings of the last set-up, or null. */
    public static volatile String lastParams;

    private SpeechUtility() {
    }

    public static SpeechUtility createUtility(Context context, String params) {
        lastParams = params;
        return new SpeechUtility();
    }
}
