package com.iflytek.http;

import android.os.Handler;
import android.os.Looper;

/** Receives ImageLoader's completion (1) and failure (2) messages on the main thread. */
public class MessageHandler extends Handler {
    public MessageHandler() {
        super(Looper.getMainLooper());
    }
}
